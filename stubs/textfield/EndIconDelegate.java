// Stand-in for the Material text field's end-icon delegate, whose icon click app.callbacks.MultiClickListener
// (action 2) forwards. No app code builds one.
package textfield;

public interface EndIconDelegate {
    void onEndIconClicked();
}
