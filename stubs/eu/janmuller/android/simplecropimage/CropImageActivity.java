// Stand-in for simplecropimage's CropImageActivity (eu.janmuller.android.simplecropimage, not served) as the app uses
// it for the profile picture: it crops the image at extra "image-data" (decrypting it first when "encrypted_image"
// is set) to its centre square, round when "circleCrop" is set, at most 320 px when "scale" is set, shows it with
// Save and Cancel, and on Save stores it as the own profile image (ProfileImage, which uploads it) and answers
// RESULT_OK with "has_image" true.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrilor.chat.R;
import com.lanrilor.chat.crypto.MessageCipher;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.chat.database.content.ProfileImage;

import java.io.ByteArrayOutputStream;

public class CropImageActivity extends Activity {
    private static final int MAX_SIZE = 320;
    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bitmap source = load(intent.getStringExtra("image-data"), intent.getBooleanExtra("encrypted_image", false));
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mCropped = crop(source, "true".equalsIgnoreCase(intent.getStringExtra("circleCrop")),
                intent.getBooleanExtra("scale", false));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(mCropped);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(v -> save());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    /** Decodes the image, from the app's encrypted store when the file is one of its transfers. */
    private Bitmap load(String path, boolean encrypted) {
        if (path == null) {
            return null;
        }
        FileTransfer transfer = encrypted ? FileTransfer.getByLocalUri(this, path) : null;
        byte[] data = transfer != null && transfer.isEncrypted && transfer.iv != null
                ? MessageCipher.decryptFile(transfer.aesKey, transfer.iv, transfer.localUri, transfer.contentLength) : null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, data, options);
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(path, data, options);
    }

    private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
        return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options) : BitmapFactory.decodeFile(path, options);
    }

    /** The centre square, scaled down to MAX_SIZE when asked, with the corners outside the circle cleared. */
    private static Bitmap crop(Bitmap source, boolean circle, boolean scale) {
        int side = Math.min(source.getWidth(), source.getHeight());
        int size = scale ? Math.min(side, MAX_SIZE) : side;
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int left = (source.getWidth() - side) / 2, top = (source.getHeight() - side) / 2;
        canvas.drawBitmap(source, new android.graphics.Rect(left, top, left + side, top + side),
                new android.graphics.Rect(0, 0, size, size), paint);
        if (circle) {
            Bitmap mask = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            new Canvas(mask).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
            mask.recycle();
        }
        source.recycle();
        return result;
    }

    private void save() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            mCropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            v.a(out);
        }
        ProfileImage.saveSelfProfile(ProfileImage.getFileTransferUrl(Contact.getSelfId()), out.toByteArray());
        setResult(RESULT_OK, new Intent().putExtra("has_image", true));
        finish();
    }
}
