package app.dialog;

import android.view.View;

import app.tasks.BackgroundTask;

import consumers.DbResultConsumer;

import errors.ErrorHandler;

public final class DataLoadClickListener implements View.OnClickListener {
    public final DirectInputDialog dialog;

    public DataLoadClickListener(DirectInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // If building the chain throws, the exception is only logged and the click does nothing.
        try {
            sb.a_2.setErrorHandler(ErrorHandler.INSTANCE);
            // The new subscription is stored on the dialog and replaces any one stored there
            // before.
            dialog.subscription = sa.b_2.fromCallable(new BackgroundTask(this, 13))
                    .subscribeOn(ub.b_2.io())
                    .observeOn(ua.a_2.mainThread())
                    .subscribe(new DbResultConsumer(this, 10));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
