/*
 * Persists string lists and string maps as semicolon-delimited text. Files go either in the app's
 * internal files directory, where a name becomes name plus .txt, or in the app's external files
 * directory, where the name is used exactly as given. Lists are written as each item followed by
 * ';' and maps as 'key:value;' pairs. The read methods split on those same separators, so items,
 * keys and values must not contain them. importExternalList reads an external file and, when it
 * yields items, rewrites the internal copy through cacheInternalList. Each method catches its own
 * exceptions and prints the stack trace instead of throwing, with a different fallback result per
 * method.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FileStore {
    /**
     * Supplies both the internal and external files directories and is held for the object's
     * lifetime.
     */
    private Context context;

    FileStore(Context context) {
        this.context = context;
    }

    /**
     * Reads the whole file by rejoining its lines with '\n', dropping the final newline and
     * splitting on ';'. Trailing empty items vanish because String.split drops them, so 'a;b;'
     * gives [a, b]. Newlines in the middle stay inside items, so 'a;b\nc;' gives [a, b\nc]. A
     * missing file throws inside the try and yields an empty list.
     */
    ArrayList<String> readInternalList(String fileName) {
        try {
            final String fPath = context.getFilesDir().getPath() + "/" + fileName + ".txt";
            BufferedReader reader = new BufferedReader(new FileReader(fPath));
            StringBuilder strBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                strBuilder.append(line);
                strBuilder.append("\n");
            }

            String content = strBuilder.toString();

            // Strips only the single newline appended after the last line, so text written without
            // any newline reads back unchanged.
            if (content != null)
                if (content.length() > 0)
                    if (content.charAt(content.length() - 1) == '\n')
                        content = content.substring(0, content.length() - 1);

            final ArrayList<String> list = new ArrayList<>();

            if (content != null) {
                // Content of one character or less counts as empty, so a file holding just 'x'
                // returns an empty list.
                if (content.length() > 1) {
                    String[] items = content.split(";");
                    Collections.addAll(list, items);
                }
            }

            reader.close();
            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Unlike readInternalList, this splits each line on its own, so newlines and ';' both separate
     * items. A missing file is checked first and gives an empty list without an exception. A blank
     * line adds one empty string, because "".split(";") returns a single empty element.
     */
    ArrayList<String> readInternalLines(String file) {
        try {
            String path = context.getFilesDir().getPath() + "/" + file + ".txt";
            ArrayList<String> lines = new ArrayList<>();
            if (new File(path).exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(path));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] tokens = line.split(";");
                    Collections.addAll(lines, tokens);
                }
                reader.close();
            }
            return lines;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<>();
        }
    }


    /**
     * Parses 'key:value' tokens separated by ';' or by newlines. Only tokens that split into
     * exactly two parts are kept: 'a:1' is kept, while 'a:1:2' and 'a' are dropped. 'a:' is
     * dropped as well, because split removes its trailing empty part. A later duplicate key
     * overwrites an earlier one. A missing file gives an empty map, but any read error gives null,
     * so callers must check for null.
     */
    Map<String, String> readInternalMap(String file) {
        try {
            String path = context.getFilesDir().getPath() + "/" + file + ".txt";
            Map<String, String> map = new HashMap<>();
            if (new File(path).exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(path));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] tokens = line.split(";");
                    for (String token : tokens) {
                        String[] keyVal = token.split(":");
                        if (keyVal.length == 2)
                            map.put(keyVal[0], keyVal[1]);
                    }
                }
                reader.close();
            }
            return map;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Writes to the external files directory under the exact fileName, without the .txt suffix
     * used for internal files, and replaces any earlier content. Returns the item count; for
     * example, [a, b] writes 'a;b;' and returns 2. Returns 0 when storage is not mounted writable
     * or the list is null.
     */
    int writeExternalList(String fileName, List<String> list) {
        int ItemCount = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                File file = new File(context.getExternalFilesDir(null), fileName);

                if (!file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.createNewFile();
                }

                BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                if (list != null) {
                    // The count is taken before writing, so a failure partway through still
                    // returns the full size.
                    ItemCount = list.size();
                    for (String site : list)
                        writer.append(site).append(";");
                }
                writer.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return ItemCount;
    }

    /**
     * Accepts read-only storage too, since it only reads, and parses exactly like
     * readInternalList. The result is empty if storage is unavailable, the file is missing, or the
     * content is one character or less.
     */
    List<String> importExternalList(String fileName, String internalName) {
        List<String> list = new ArrayList<>();
        String extState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(extState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(extState)) {
            try {
                // Makes sure the external files directory exists before a file inside it is
                // opened.
                final File fileDir = new File(context.getExternalFilesDir(null), "");
                if (!fileDir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    fileDir.mkdirs();
                }

                final File fPath = new File(context.getExternalFilesDir(null), fileName);

                BufferedReader reader = new BufferedReader(new FileReader(fPath));
                StringBuilder strBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    strBuilder.append(line);
                    strBuilder.append("\n");
                }

                String content = strBuilder.toString();

                if (content != null)
                    if (content.length() > 0)
                        if (content.charAt(content.length() - 1) == '\n')
                            content = content.substring(0, content.length() - 1);

                if (content != null) {
                    if (content.length() > 1) {
                        String[] items = content.split(";");
                        Collections.addAll(list, items);
                    }
                }

                reader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Only a non-empty import overwrites the internal file named internalName, so a failed
            // or empty import leaves the cached list as it was.
            if (list.size() > 0)
                cacheInternalList(internalName, list);

        }
        return list;
    }

    /**
     * Overwrites the internal file with each item followed by ';' and no newline, the form
     * readInternalList reads back. A null list leaves an empty file. Returns true on success and
     * false if any I/O step throws.
     */
    public Boolean writeInternalList(String fileName, List<String> list) {
        try {
            String fPath = context.getFilesDir().getPath() + "/" + fileName + ".txt";
            File txtfile = new File(fPath);

            if (!txtfile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                txtfile.createNewFile();
            }

            BufferedWriter writer = new BufferedWriter(new FileWriter(txtfile));

            if (list != null) {
                for (String item : list)
                    writer.append(item).append(";");
            }
            writer.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Writes pairs as 'key:value;' in HashMap iteration order, which is unspecified. A null value
     * is written as the text 'null' and reads back as that string. Keys or values containing ':'
     * or ';' will not survive readInternalMap.
     */
    public Boolean writeInternalMap(String fileName, Map<String, String> map) {
        try {
            String fPath = context.getFilesDir().getPath() + "/" + fileName + ".txt";
            File txtfile = new File(fPath);

            if (!txtfile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                txtfile.createNewFile();
            }

            BufferedWriter writer = new BufferedWriter(new FileWriter(txtfile));

            if (map != null) {
                for (String key : map.keySet())
                    writer.append(key + ":" + map.get(key) + ";");
            }
            writer.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Appends the text exactly as given, with no ';' or newline added. The caller must supply
     * separators to keep the file readable by readInternalLines or readInternalMap.
     */
    public Boolean appendInternalLine(String fileName, String line) {
        try {
            String fPath = context.getFilesDir().getPath() + "/" + fileName + ".txt";
            File txtfile = new File(fPath);

            if (!txtfile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                txtfile.createNewFile();
            }

            // The true flag opens FileWriter in append mode instead of truncating the file.
            BufferedWriter writer = new BufferedWriter(new FileWriter(txtfile, true));
            writer.append(line);
            writer.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same format and overwrite behavior as writeInternalList but reports no result;
     * failures are only printed.
     */
    void cacheInternalList(String fileName, List<String> list) {
        try {
            String fPath = context.getFilesDir().getPath() + "/" + fileName + ".txt";
            File txtfile = new File(fPath);

            if (!txtfile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                txtfile.createNewFile();
            }
            BufferedWriter writer = new BufferedWriter(new FileWriter(txtfile));

            if (list != null) {
                for (String site : list)
                    writer.append(site).append(";");
            }
            writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
