/*
 * Welcome screen shown before chat. A continue button opens ChatActivity, and the intro text shows
 * the app name in bold followed by a getting-started line. The welcome picture is decoded and
 * scaled to screen width in each onResume and released from its ImageView in onStop.
 */
package com.lanrilor.chat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.ui.UIUtil;

public class WelcomeChatActivity extends Activity implements View.OnClickListener
{

    /**
     * Launches the welcome screen.
     * @param activity the activity starting it.
     */
    public static void startWelcomeChatActivity(Activity activity)
    {
        Intent intent = new Intent(ChatApplication.getAppContext(), WelcomeChatActivity.class);

        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The keyboard is hidden on the calling activity before the task holding it is cleared.
        UIUtil.hideKeyBoard(activity);

        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
        // Only the continue view registers this listener, so any click means continue to chat.
        ChatActivity.startChatActivity(this, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_welcome_chat_dialog);
        TextView next = (TextView) findViewById(R.id.continue_to_chatactivity);
        next.setOnClickListener(this);

        TextView introText = (TextView) findViewById(R.id.intro_text);
        SpannableStringBuilder boldText;
        String boldPart = getResources().getString(R.string.lanrilor_chat);
        boldText = new SpannableStringBuilder(boldPart.concat(" ").concat(
                getString(R.string.getting_started)));
        // The span end is exclusive: with a five-character name, characters 0 to 4 are bold, and
        // the space and the following text stay plain.
        boldText.setSpan(new StyleSpan(Typeface.BOLD), 0, boldPart.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        introText.setText(boldText);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.chat_welcome);
        float desiredWidth = UIUtil.getDevicePixelWidth();
        int targetWidth = (int) desiredWidth;
        // Height follows the bitmap's own aspect ratio: an 800x600 image on a 1080-pixel-wide
        // screen gives a ratio of 0.75 and a 1080x810 result.
        float aspectRatio = (float) b.getHeight() / (float) b.getWidth();
        int targetHeight = (int) (aspectRatio * desiredWidth);
        Bitmap resizedImage = Bitmap.createScaledBitmap(b, targetWidth, targetHeight, true);
        // createScaledBitmap can return the source itself when the size is unchanged, so the
        // original is recycled only when it is a different object.
        if (resizedImage != b)
        {
            b.recycle();
        }
        ImageView chatImage = (ImageView) findViewById(R.id.chat_welcome_image);
        chatImage.setImageBitmap(resizedImage);
    }

	@Override
    protected void onStop()
    {
	    super.onStop();
        ImageView chatImage = (ImageView) findViewById(R.id.chat_welcome_image);
        // Drops the ImageView's reference to the scaled bitmap while stopped; onResume decodes a
        // new one.
        chatImage.setImageDrawable(null);
    }
}
