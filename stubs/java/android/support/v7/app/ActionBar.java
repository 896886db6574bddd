// Stand-in for appcompat-v7's android.support.v7.app.ActionBar: no registry reachable here serves appcompat-v7.
// Delegates to the framework action bar; does nothing when the window has none.
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        if (bar != null) {
            bar.setTitle(title);
        }
    }
}
