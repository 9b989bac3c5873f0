/* Stand-in for QMUI 1.x (com.qmuiteam.qmui; the served 2.x lacks these members): a dialog button
 * with its text and click listener. */
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }

    final CharSequence text;
    final ActionListener listener;

    public QMUIDialogAction(CharSequence text, ActionListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
