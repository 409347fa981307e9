/*
 * Log entry view that inflates the r3i post layout, fills in the app version and wires four links.
 * The email link opens a mail composer with a preset subject; the app store, YouTube and Facebook
 * links open URLs from string resources. Each listener builds its intent and hands it to the local
 * startActivity helper, which adds FLAG_ACTIVITY_NEW_TASK and launches it from the constructor's
 * Context.
 */
package ru3ch.widgetrpg.controls;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ru3ch.common.TextViewPlus;
import ru3ch.widgetrpg.R;

public class LogPostR3I extends LinearLayout {

    //----------------------------------------------------------------------------------------------

    private Context mContext;
    
    //----------------------------------------------------------------------------------------------

    public LogPostR3I(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mContext = context;
        
        //------------------------------------------------------------------------------------------

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.control_log_post_r3i, this);

        //------------------------------------------------------------------------------------------

        getVersion();

        view.findViewById(R.id.link_email).setOnClickListener(new onEmailClickListener());
        view.findViewById(R.id.link_apps).setOnClickListener(new onAppsClickListener());
        view.findViewById(R.id.link_youtube).setOnClickListener(new onYouTubeClickListener());
        view.findViewById(R.id.link_facebook).setOnClickListener(new onFacebookClickListener());
    }
    
    //----------------------------------------------------------------------------------------------

    private class onEmailClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // ACTION_SENDTO with the mail URI limits the choice to apps that handle that scheme,
            // and the subject is prefilled from mail_subject.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mContext.getString(R.string.mail_url)));            
            intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.mail_subject));
            startActivity(intent);            
        }
    }

    //----------------------------------------------------------------------------------------------
    
    private class onAppsClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.googlePlay_url)));
            startActivity(intent);
        }
    }

    //----------------------------------------------------------------------------------------------
    
    private class onYouTubeClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.youtube_url)));
            startActivity(intent);
        }
    }

    //----------------------------------------------------------------------------------------------
    
    private class onFacebookClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.facebook_url)));
            startActivity(intent);
        }
    }

    //----------------------------------------------------------------------------------------------
    
    private void getVersion() {
        // Any failure is swallowed and leaves the version text as the layout defines it, e.g. the
        // package lookup throwing NameNotFoundException or the text view not being found.
        try {
            // Reads this app's own package record with no extra flags. Only versionName is used,
            // inserted into the log_post_r3i_app_version format string.
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);            
            TextViewPlus txtVersion = (TextViewPlus)findViewById(R.id.txt_version);
            txtVersion.setText(String.format(mContext.getString(R.string.log_post_r3i_app_version), pInfo.versionName));            
        }
        catch (Exception ex) {
            // nothing
        }
    }

    //----------------------------------------------------------------------------------------------
    
    private void startActivity(Intent intent) {
        // The Context may not be an Activity, and without NEW_TASK startActivity would throw
        // there.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        mContext.startActivity(intent);
    }
}
