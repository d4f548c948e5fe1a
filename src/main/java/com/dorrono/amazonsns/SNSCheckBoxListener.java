/*
 * Checkbox listener that subscribes when the box is checked and unsubscribes when it is unchecked,
 * showing the new state only once the background call succeeds. It detaches itself, reverts the
 * toggle, shows a progress dialog and runs the SNSClient call on a new thread. A Handler on the UI
 * thread then re-applies the toggle on success or shows the failure message, and reattaches the
 * listener.
 */
package com.dorrono.amazonsns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.CompoundButton;
import android.widget.Toast;

public class SNSCheckBoxListener implements CompoundButton.OnCheckedChangeListener{
	
	public SNSCheckBoxListener(){}

    @Override
    @SuppressLint("HandlerLeak")
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked){

        // Only an Activity context gets this handling, because the dialog and toast need one; any
        // other context leaves the toggle as the user set it.
        if(SNSHelper.hasApiSupport() && (buttonView.getContext() instanceof Activity)){
            final Activity activity = ((Activity)buttonView.getContext());

            // Detach to avoid event propagation
            buttonView.setOnCheckedChangeListener(null);

            // Revert status until the operation succeeds
            buttonView.toggle();

            // Using progress dialog
            final ProgressDialog dialog = ProgressDialog.show(activity, null, (isChecked)?Attributes.getMessageSubscribe(activity):Attributes.getMessageUnsubscribe(activity), true);

            // Handler to apply the result on the UI thread
            final Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // msg.obj carries the Boolean returned by SNSClient.subscribe or unsubscribe,
                    // set in the background thread below.
                    boolean result = (Boolean)msg.obj;
                    // Toggling again restores the user's choice. It triggers no callback because
                    // the listener is still detached at this point.
                    if(result)
                        buttonView.toggle();
                    else
                        Toast.makeText(activity, Attributes.getMessageFailure(activity), Toast.LENGTH_SHORT).show();

                    // Attach again detached events
                    buttonView.setOnCheckedChangeListener(SNSCheckBoxListener.this);
                }
            };

            // Start thread in order to run the operation in background
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run(){
                    // Obtaining the message from the handler targets it at the handler's UI-thread
                    // queue.
                    Message msg = handler.obtainMessage();

                    // Background process
                    if(isChecked){
                        msg.obj = SNSClient.subscribe(activity);
                    }
                    else{
                        msg.obj = SNSClient.unsubscribe(activity);
                    }

                    // Send message
                    handler.sendMessage(msg);

                    dialog.dismiss();
                }
            });

            // The network call runs off the UI thread; its result comes back only through the
            // handler message.
            thread.start();
        }
        
    }

}
