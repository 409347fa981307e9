/*
 * Log entry view that inflates the crowdfunding post layout and wires its donate link to open the
 * URL held in the facebook_url string resource. A tap goes through onDonateClickListener to the
 * local startActivity helper, which launches the intent from the Context given to the constructor.
 */
package ru3ch.widgetrpg.controls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ru3ch.widgetrpg.R;

public class LogPostCrowdfunding extends LinearLayout {

    //----------------------------------------------------------------------------------------------

    private Context mContext;
    
    //----------------------------------------------------------------------------------------------

    public LogPostCrowdfunding(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mContext = context;

        //------------------------------------------------------------------------------------------
        
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.control_log_post_crowdfunding, this);

        //------------------------------------------------------------------------------------------
        
        view.findViewById(R.id.link_donate).setOnClickListener(new onDonateClickListener());
    }
    
      //----------------------------------------------------------------------------------------------
    
    private class onDonateClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // ACTION_VIEW on the parsed URL lets the system choose which installed app opens it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.facebook_url)));
            startActivity(intent);
        }
    }

    //----------------------------------------------------------------------------------------------

    private void startActivity(Intent intent) {
        // The stored Context need not be an Activity, and starting an activity from a non-Activity
        // context without FLAG_ACTIVITY_NEW_TASK throws. setFlags also replaces any flags already
        // on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        mContext.startActivity(intent);
    }
}
