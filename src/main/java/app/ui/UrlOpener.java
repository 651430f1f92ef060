/*
 * Opens http and https links through the system's ACTION_VIEW handler and shows a short toast when
 * the link is refused or no app can take it.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class UrlOpener {

    private static UrlOpener instance;
    private Context context;

    public UrlOpener(Context context){
        this.context = context;
    }

    /**
     * Later calls return that same instance with the context they pass, so a recreated screen
     * replaces the closed one.
     */
    public static UrlOpener getInstance(Context context){

        if(instance == null) {
            instance = new UrlOpener(context);
            return instance;
        }
        instance.context = context;
        return instance;
    }

    /**
     * Returns null until getInstance has run once.
     */
    public static UrlOpener getExistingInstance() {
        return instance;
    }

    public void openUrl(String url){
        String cleanUrl = url.trim();
        if(cleanUrl.startsWith("https://") || cleanUrl.startsWith("http://")) {

            try {
                // Throws ActivityNotFoundException when no installed app handles the link, which
                // is caught and turned into a toast.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cleanUrl)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Can not open Url : "
                        + cleanUrl, Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(context, "Url, you not have https:// :( ", Toast.LENGTH_SHORT).show();
        }
    }
}
