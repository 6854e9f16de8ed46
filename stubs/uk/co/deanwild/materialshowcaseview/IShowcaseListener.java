// Stand-in for MaterialShowcaseView (uk.co.deanwild), written for this project from its callers;
// not the library's code.
package uk.co.deanwild.materialshowcaseview;

/** Told when a showcase overlay appears and when it is dismissed. */
public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
