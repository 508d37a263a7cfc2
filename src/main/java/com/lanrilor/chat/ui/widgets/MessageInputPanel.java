/*
 * Hosts a chat's text field, send button and attachment button, and turns a picked or captured
 * picture into an outgoing message. The attachment button opens a menu gated by the multimedia
 * restriction setting. openCamera and the activity result handler supply an image path to
 * sendImage, which writes a conversation event and a file transfer record. setFragment must be
 * called before the menu, camera or send paths run, since they read mFragment; setConversationId
 * chooses which conversation sendImage writes into and loads its draft.
 */
package com.lanrilor.chat.ui.widgets;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.settings.app.SettingsConfig;
import com.lanrilor.chat.lanrilor.settings.app.SettingsEnums.MultimediaEnum;
import com.lanrilor.chat.lanrilor.settings.sdk.SdkSettingsConfig;
import com.lanrilor.chat.database.content.Conversation;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.chat.database.provider.ConversationEventEnums.ConversationEventStatus;
import com.lanrilor.chat.service.ConnectionServiceManager;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.util.BitmapUtil;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.chat.util.ConnectivityUtil;
import com.lanrilor.chat.util.FilePathUtil;
import com.lanrilor.chat.util.MediaFileUtils;
import com.lanrilor.core.WifiUtil;

import java.io.File;

/**
 * Component that hosts message control buttons: text input field, send, mms.
 */
public class MessageInputPanel extends LinearLayout implements View.OnClickListener {

	public ImageButton btnCamera;

	public EditText edtTextInput;

	public ImageButton btnSendMessage;
		
	/**
	 * Conversation that sendImage inserts into; it stays zero until setConversationId is called.
	 */
	private long mConversationId;
	
	Fragment mFragment;

    /**
     * Read and cleared only by the request code 33 branch, which sends an image only while this is
     * non-null.
     */
    String cameraFilePath = null;
	
	private IconContextMenu.IconContextItemSelectedListener attachmentItemSelectedListener = new MenuItemSelectedListener(this);

    /**
     * Started by openCamera on the capture directory and stopped after every handled activity
     * result.
     */
    private FileObserver mFileObserver;

	public MessageInputPanel(Context context) {
		super(context);
		init(context);
	}

	public MessageInputPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MessageInputPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the layout is added to this panel, so the lookups below search
		// the panel itself.
		View v = inflater.inflate(R.layout.message_input_panel, this, true);

		btnCamera = (ImageButton) v.findViewById(R.id.btn_camera);
		edtTextInput = (EditText) v.findViewById(R.id.edt_conversation_content);
		edtTextInput.setTypeface(UIUtil.getLightTypeface());
		edtTextInput.addTextChangedListener(new CameraVisibilityWatcher(this));
		btnSendMessage = (ImageButton) v.findViewById(R.id.btn_send_message);

		btnCamera.setOnClickListener(this);
	}

	private void openAttachmentMenu() {
        // The stored restriction is an ordinal index into MultimediaEnum, so it must lie within
        // the enum's range.
        MultimediaEnum multimediaContext = MultimediaEnum.values()[SettingsConfig.getInstance().getMultimediaRestriction()];
        switch (multimediaContext) {
            case Disabled:
                Toast.makeText(mFragment.getActivity(),
                        "Attachments are disabled by your IT admin", Toast.LENGTH_SHORT)
                        .show();
                break;
            // With Wifi connected there is no break, so control falls into the Enabled case and
            // the menu opens; without Wifi only the toast shows.
            case WifiOnly:
                if (!WifiUtil.isWifiConnected(mFragment.getActivity())) {
                    Toast.makeText(mFragment.getActivity(),
                            "Attachments are restricted to Wifi only by your IT admin",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // falls through when Wifi is connected
            case Enabled:
                final IconContextMenu iconMenu;

                // The camera setting only selects which menu resource is inflated; either menu
                // reports to the same listener.
                if (SdkSettingsConfig.getInstance().getEnableCamera()) {
                    iconMenu = new IconContextMenu(mFragment.getActivity(), R.menu.camera_menu);
                }
                else {
                    iconMenu = new IconContextMenu(mFragment.getActivity(), R.menu.camera_disabled_menu);
                }

                iconMenu.setOnIconContextItemSelectedListener(attachmentItemSelectedListener);
                iconMenu.show();
                break;
            default:
                break;
        }
    }

	/**
	 * Returns true only when a non-internal image file is picked; the other branches leave result
	 * false.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data, LruCache imageCache) {
		boolean result = false;
		switch (requestCode) {
		case 524655436:
				if (resultCode == Activity.RESULT_OK) {
                    // A file flagged by the encrypted_image extra is sent with its existing
                    // FileTransfer record; any other path must be an image file.
                    Uri selectedUri = data.getData();
                    Bundle extras = data.getExtras();
                    boolean isInternalFile = false;
                    if (extras != null) {
                        isInternalFile = extras.getBoolean("encrypted_image", false);
                    }

                    String filePath = FilePathUtil.getPath(mFragment.getActivity(), selectedUri);

                    if (isInternalFile) {
                        FileTransfer existingTransfer = FileTransfer.getByLocalUri(ChatApplication.getAppContext(), filePath);
                        sendImage(filePath, existingTransfer);
                    } else if (filePath != null && FilePathUtil.isImageFile(filePath)) {
                        sendImage(filePath);
                        return true;
                    }
				}
			break;
		// Request code 33 is the one openCamera passes to startActivityForResult.
		case 33:
				if (resultCode == Activity.RESULT_OK && cameraFilePath != null) {
                    sendImage(cameraFilePath);
                    cameraFilePath = null;
				}
			break;
		}

        // Runs after either request code or an unknown one, so the observer from openCamera is
        // dropped whatever the result.
        if (mFileObserver != null) {
            mFileObserver.stopWatching();
            mFileObserver = null;
        }

		return result;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_camera:
				openAttachmentMenu();
			break;
		}
	}

	/**
	 * Clears the views and fragment; setSendListener, requestInputFocus, openCamera and the menu
	 * read them, so they should not run after this.
	 */
	public void onDestroyView() {
		btnCamera = null;
		edtTextInput = null;
		btnSendMessage = null;
		mFragment = null;
	}

	/**
	 * The capture app writes into the new temp file given by EXTRA_OUTPUT, while the observer
	 * watches that file's parent directory.
	 */
	public void openCamera() {
		File tempFile = MediaFileUtils.createImageFile();
		
		Uri imagePathUri = Uri.fromFile(tempFile);
		String observerPath = tempFile.getParent();
        mFileObserver = new CameraFileObserver(this, observerPath, observerPath);
        mFileObserver.startWatching();
		
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePathUri);
        mFragment.startActivityForResult(intent, 33);
	}

	public void requestInputFocus() {		
		UIUtil.focusKeyBoard(getContext(), edtTextInput);
	}

	/**
	 * Stores the current text in the draft column of the row whose _id equals conversationId.
	 */
	public void saveDraft(long conversationId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("draft", edtTextInput.getText().toString());
		String where = "_id =? ";
		String[] selectionArgs = { "" + conversationId };
		ContentResolver contentResolver = ChatApplication.getAppContext().getContentResolver();
		contentResolver.update(Conversation.uri2, contentValues, where, selectionArgs);
	}

    public long sendImage(String filePath) {
        return sendImage(filePath, null);
    }

    /**
     * Returns -1 when the path is null or not a regular file; otherwise it returns the id parsed
     * from the inserted transfer's Uri.
     */
    public long sendImage(String filePath, FileTransfer existingTransfer) {
        if (filePath == null || !(new File(filePath).isFile())) {
            return -1;
        }

        Context ctx = ChatApplication.getAppContext();
        boolean hasInternetConnectivity = ConnectivityUtil.isConnected(ctx);

        boolean tryingToConnectToOpenfire = false;

        // Example: network up but connection state not CONNECTED sets the wants-connected
        // preference, opens the connection, and the message is stored as FAILED.
        if (hasInternetConnectivity) {
            ConnectionServiceManager connectionServiceManager = ConnectionServiceManager.getInstance();

            tryingToConnectToOpenfire = (ConnectivityUtil.isConnected(ChatApplication.getAppContext())
                && (connectionServiceManager.getConnectionState() == ConnectionState.CONNECTED));

            if (hasInternetConnectivity && !tryingToConnectToOpenfire) {
                AppPreferences.getInstance().setUserWantsToBeConnected(true);

                // restart the Connection.
                ConnectionServiceManager cnsManager = ConnectionServiceManager.getInstance();

                if (cnsManager != null) {
                    cnsManager.openConnection();
                }
            }
        }

        // PENDING only when the network is up and the connection state is already CONNECTED; every
        // other case gives FAILED.
        ConversationEventStatus status = (hasInternetConnectivity && tryingToConnectToOpenfire) ?
                ConversationEventStatus.PENDING :
                ConversationEventStatus.FAILED;

        String caption = "";
        String[] filePaths = {
            filePath
        };

        // Insert a file
        String msgId = String.valueOf(ConversationEvent.insertMessage(
                mFragment.getActivity(),
                mConversationId,
                caption,
                status,
                filePaths));

        // Sized from filePaths, which has one element, so only index 0 is filled and returned.
        long fileIds[] = new long[filePaths.length];
        FileTransfer transfer = existingTransfer;

        // Create the file transfer for the message
        if (transfer == null) {
            // The loop runs once for the single path; the isFile check above means this branch
            // normally builds a new transfer.
            for (int i = 0, eventsLength = filePaths.length; i < eventsLength; i++) {
                String filePathToInsert = filePaths[i];
                File file = new File(filePathToInsert);
                if (file.exists()) {
                    BitmapUtil.getExifRotation(filePathToInsert);

                    transfer = new FileTransfer(msgId, file);
                }
            }
        }
        else {
            transfer = new FileTransfer(msgId, transfer);
        }
        // The last path segment of the inserted record's Uri is parsed as the file id, so it must
        // be numeric.
        final Uri fileUri = transfer.insert2(ctx);
        fileIds[0] = Long.valueOf(fileUri.getLastPathSegment());

        // Update the DB entry with fileId
        ConversationEvent.updateMedia(ctx, msgId, fileIds);

        return fileIds[0];
    }


	/**
	 * Only the conversation id is set when edtTextInput is null, as after onDestroyView; the draft
	 * is not applied then.
	 */
	public void setConversationId(long id) {
		mConversationId = id;

		String draft = Conversation.getDraft(id);
		if (edtTextInput != null) {
			// Handler() binds to the calling thread's Looper, so this must run on a thread that
			// has one; the text is set on a later pass of that loop.
			new Handler().post(new SetTextRunnable(this, draft));
		}		
	}

	public void setFragment(Fragment fragment) {
		mFragment = fragment;
	}

	public void setSendListener(OnClickListener onClickListener, TextView.OnEditorActionListener editorActionListener) {
		btnSendMessage.setOnClickListener(onClickListener);
		edtTextInput.setOnEditorActionListener(editorActionListener);				
	}

}
