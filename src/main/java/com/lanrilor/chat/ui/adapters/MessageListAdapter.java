/*
 * Turns conversation events into chat rows: sent and received bubbles carrying text or a media
 * thumbnail, a timestamp or send status, and an unread marker. getView inflates a layout by
 * sender, createMessageView stores the row's children in a ConversationViewHolder kept as the view
 * tag, and bindView passes MESSAGE events to bindMessageView. Thumbnails come from the shared
 * LruCache or from an ImageLoadTask run on the executor; setImageBitmap, showDownloadIcon and
 * showInProgress are package-visible entry points for load results, and each acts on the view only
 * while its tag still equals the media id. Setters change state read on the next bind.
 */
package com.lanrilor.chat.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.settings.sdk.SdkSettingsConfig;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.ConversationEvent;
import com.lanrilor.chat.database.provider.ConversationEventEnums.ConversationEventStatus;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.ui.bitmap.BitmapResult;
import com.lanrilor.chat.ui.bitmap.BitmapWorkerCallback;
import com.lanrilor.chat.ui.widgets.DLPTextView;
import com.lanrilor.chat.util.BitmapUtil;
import com.lanrilor.chat.util.BitmapUtil.QualityType;
import com.lanrilor.chat.util.ImageLoadTask;
import com.lanrilor.chat.util.RelativeTimeFormatter;
import com.lanrilor.util.Logger;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * Adapter that converts the messages stored in the database into views. Also
 * used for searching for a string in a list of messages.
 */

public class MessageListAdapter extends ArrayAdapter<ConversationEvent> {

	/**
	 * Count of unread messages at the tail of the list; used to find the first unread row while
	 * unreadMessagesStartId is still negative, and lowered for each of my own messages met there.
	 */
	private long					unreadMessageCount			= 0;
	/**
	 * -1 until the first unread received message is found; afterwards that row is matched by its
	 * id.
	 */
	private long					unreadMessagesStartId		= -1;
	/**
	 * When false, the row at position 0 never shows a timestamp.
	 */
	private boolean					mLimitReached				= true;
	/**
	 * Participants, searched by id for the sender of a received message; a null, empty or
	 * null-first array skips timestamps for received rows.
	 */
	private Contact[]				mContacts;
	/**
	 * Media thumbnails are stored here under "file_transfer_thumbnail" followed by the media id.
	 */
	private LruCache				mThumbnailCache;
	private LayoutInflater			mInflater					= null;
	Context							mContext;
	private final boolean			enableCopyPaste;
	private final View.OnClickListener	mImageClickListener;
	private String					mConversationSearchString	= null;
	private String					mQuery;
	/**
	 * Load outcome per media id; consulted only when the thumbnail is not already in the cache.
	 */
	public HashMap<Long, BitmapResult> bitmapResults;
	private ExecutorService mExecutorService;
	private Handler mHandler;


	

	/**
	 * Handed to each ImageLoadTask built in loadBitmap.
	 */
	final private BitmapWorkerCallback	mCallback							= new MessageBitmapCallback(this);

	public MessageListAdapter(	Context context, LruCache thumbnailCache, final View.OnClickListener imageClickListener,
								long unreadCount, String conversationSearchString, final ExecutorService mExecutorService, final Handler mHandler) {
		super(context, 0);
		this.mContext = context;
		this.mThumbnailCache = thumbnailCache;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mImageClickListener = imageClickListener;
		// Read once, so the setting applies to every holder this adapter creates.
		this.enableCopyPaste = SdkSettingsConfig.getInstance().getEnableCopyPaste();
		this.unreadMessageCount = unreadCount;
		// Trimmed and lower-cased; highlighted in text rows only when no link span was set.
		this.mConversationSearchString = (conversationSearchString == null) ? null : conversationSearchString.trim().toLowerCase();
		this.bitmapResults = new HashMap<Long, BitmapResult>();
		this.mExecutorService = mExecutorService;
		this.mHandler = mHandler;
	}

	/**
	 * Binds the UI element from ConversationViewHolder with a message.
	 *
	 * @param messageViewHolder
	 *            An instance of message view holder whose UI elements will be
	 *            used to display the message passed.
	 * @param message
	 *            The message to display
	 */
	private void bindMessageView(ConversationViewHolder messageViewHolder, final ConversationEvent message, int position) {

		final boolean hasMedia = message.hasMedia;
		// Search mode needs a non-empty query set through setQuery.
		final boolean search = mQuery != null && mQuery.length() > 0;

		// Local names differ from the holder fields they read: bubbleLayout is attachmentFrame,
		// downloadImageView is avatarImage and unreadCountIndicator is the holder's bubbleLayout.
		final FrameLayout bubbleLayout = messageViewHolder.attachmentFrame;
		TextView messageTextView = messageViewHolder.messageText;
		ImageView downloadImageView = messageViewHolder.avatarImage;
		ProgressBar progressBar = messageViewHolder.downloadProgress;
		LinearLayout unreadCountIndicator = messageViewHolder.bubbleLayout;
		LinearLayout statusLayout = messageViewHolder.statusLayout;
		// Reset first because a recycled row may have been hidden by an earlier bind.
		bubbleLayout.setVisibility(View.VISIBLE);
		messageTextView.setVisibility(View.VISIBLE);

		Bitmap cachedBitmap;
		BitmapResult bitmapResult = null;
		Spannable spannable = null;
		if (hasMedia) {
			messageTextView.setText("");
			downloadImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();

			// setMarginStart/End exist from JBMR1 on, so they are only set
			// there
			if (message.sentByMe) {
				// Sent rows are inset 64 px on the left and received rows 64 px on the right;
				// setMargins takes raw pixels.
				params.setMargins(64, 2, 0, 0);
				if (UIUtil.isJBMR1OrNewer()) {
					params.setMarginStart(64);
				}
			} else {
				params.setMargins(0, 2, 64, 0);
				if (UIUtil.isJBMR1OrNewer()) {
					params.setMarginEnd(64);
				}
			}
			// Only the first media id is shown; a null array or a negative first id hides the
			// whole row.
			if (message.media != null && message.media[0] >= 0) {

				final long mediaId = message.media[0];
				// An id of 0 skips the cache and leaves the tag unchanged, going straight to
				// bitmapResults.
				if (mediaId > 0) {
					cachedBitmap = getBitmapFromMemCache("file_transfer_thumbnail" + mediaId);
					downloadImageView.setTag(String.valueOf(mediaId));
				} else {
					cachedBitmap = null;
				}

				if (cachedBitmap == null) {
					bitmapResult = bitmapResults.get(mediaId);
					// With neither a cached bitmap nor a recorded result, the thumbnail load
					// starts here.
					if (bitmapResult == null) {
						downloadImageView.setImageResource(R.color.transparent);
						progressBar.setVisibility(View.VISIBLE);
						loadBitmap(mediaId, downloadImageView, progressBar, mHandler);
					} else {
						switch (bitmapResult.value) {
							// Each bind of a row still in progress queues another ImageLoadTask.
							case IS_IN_PROGRESS:
								downloadImageView.setImageResource(R.color.transparent);
								downloadImageView.setVisibility(View.INVISIBLE);
								downloadImageView.setClickable(false);
								progressBar.setVisibility(View.VISIBLE);
								loadBitmap(mediaId, downloadImageView, progressBar, mHandler);
								break;
							// Hides the row and returns before the timestamp and unread-marker
							// steps.
							case IS_IRRETRIEVABLE:
								unreadCountIndicator.setVisibility(View.GONE);
								statusLayout.setVisibility(View.GONE);
								bubbleLayout.setVisibility(View.GONE);
								if (message.sentByMe) {
									messageViewHolder.contentLayout.setVisibility(View.GONE);
								}
								return;
							// Any other result shows the download button; the "download_file"
							// prefix on the tag matches the one setImageBitmap sets on retry.
							default:
								downloadImageView.setVisibility(View.VISIBLE);
								downloadImageView.setImageResource(R.drawable.downloadbutton);
								progressBar.setVisibility(View.GONE);
								downloadImageView.setClickable(true);
								downloadImageView.setTag("download_file" + String.valueOf(mediaId));
								break;
						}
					}
				} else {
					downloadImageView.setImageBitmap(cachedBitmap);
					progressBar.setVisibility(View.GONE);
				}
			} else {
				unreadCountIndicator.setVisibility(View.GONE);
				statusLayout.setVisibility(View.GONE);
				bubbleLayout.setVisibility(View.GONE);
				if (message.sentByMe) {
					messageViewHolder.contentLayout.setVisibility(View.GONE);
				}
				return;
			}
		} else {
			// Text rows clear the image so a recycled media row shows no stale thumbnail.
			downloadImageView.setVisibility(View.GONE);
			downloadImageView.setImageResource(R.color.transparent);
			progressBar.setVisibility(View.GONE);
			messageTextView.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
			// setMarginStart/End exist from JBMR1 on, so they are only set
			// there
			if (message.sentByMe) {
				params.setMargins(64, 2, 0, 0);
				if (UIUtil.isJBMR1OrNewer()) {
					params.setMarginStart(64);
				}
			} else {
				params.setMargins(0, 2, 64, 0);
				if (UIUtil.isJBMR1OrNewer()) {
					params.setMarginEnd(64);
				}
			}

			if (message.content != null) {
				String content;
				// Two spaces are appended for sent text so the delivery icon can later replace the
				// last character: "hi" becomes "hi  " of length 4 and the icon span covers index
				// 3.
				if (message.sentByMe) {
					content = message.content.concat("  ");
				} else {
					content = message.content;
				}

				// In query search, sent text is highlighted white on black and received text black
				// on white; the conversation search highlight below swaps these.
				if (search) {
					int background = message.sentByMe ? Color.BLACK : Color.WHITE;
					int foreground = message.sentByMe ? Color.WHITE : Color.BLACK;
					spannable = UIUtil.getSearchSpannable(content, mQuery, background, foreground);
					setUrlSpannable(spannable);
				} else {
					spannable = new SpannableString(content);
					// The conversation search string is highlighted only when setUrlSpannable
					// found no link, since getSearchSpannable builds from the plain content
					// string, not from the spannable holding the link span.
					if (!setUrlSpannable(spannable) && mConversationSearchString != null) {
						int background = message.sentByMe ? Color.WHITE : Color.BLACK;
						int foreground = message.sentByMe ? Color.BLACK : Color.WHITE;
						spannable = UIUtil.getSearchSpannable(content, mConversationSearchString, background, foreground);
					}
				}

				messageTextView.setText(spannable);
			} else {
				unreadCountIndicator.setVisibility(View.GONE);
				statusLayout.setVisibility(View.GONE);
				bubbleLayout.setVisibility(View.GONE);
				if (message.sentByMe) {
					messageViewHolder.contentLayout.setVisibility(View.GONE);
				}
			}
		}

		//////////////////Above binds the image or the text //////////////////////////////

		//Below this load the timestamp of the message
		if (message.sentByMe) {
			final TextView txtView_Timestamp = messageViewHolder.statusText;
			final TextView txtView_ResendMessage = messageViewHolder.timeText;
			final LinearLayout retryLayout = messageViewHolder.contentLayout;

			ConversationEventStatus status = ConversationEventStatus.valueOf(message.eventStatus);


			// Pending and in-progress messages show the sending label and spinner instead of a
			// time.
			if (status == ConversationEventStatus.PENDING || status == ConversationEventStatus.IN_PROGRESS) {
				statusLayout.setVisibility(View.VISIBLE);
				messageViewHolder.progressBar.setVisibility(View.VISIBLE);
				retryLayout.setVisibility(View.GONE);
				txtView_Timestamp.setText(R.string.sending);
				txtView_Timestamp.setVisibility(View.VISIBLE);
			} else {
				// Failed messages show an underlined retry link whose listener receives the
				// message's server id.
				if (status == ConversationEventStatus.FAILED) {
					retryLayout.setVisibility(View.VISIBLE);
					txtView_ResendMessage.setClickable(true);
					txtView_ResendMessage.setPaintFlags(txtView_ResendMessage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					final String failedMessageId = message.serverId;
					txtView_ResendMessage.setOnClickListener(new MessageRetryClickListener(this, failedMessageId));
				} else {
					retryLayout.setVisibility(View.GONE);
					
					// spannable is non-null only for text rows with content, so media rows get no
					// delivery icon.
					if (spannable != null) {
						Bitmap bmpMessageIconScaled = null;
						int messageIconResId;
						// ACK_PENDING shows the sent icon; any other status reaching here shows
						// the delivered icon.
						if (status == ConversationEventStatus.ACK_PENDING) {
							messageIconResId = R.drawable.ic_message_sent_indicator;
						} else {
							messageIconResId = R.drawable.ic_message_delivered_indicator;
						}
						// The icon is decoded and scaled to 32 by 32 on every bind.
						Bitmap bmpMessageIcon = BitmapFactory.decodeResource(	getContext().getResources(), messageIconResId);
						final int height = 32;
						final int width = 32;
						bmpMessageIconScaled = Bitmap.createScaledBitmap(bmpMessageIcon, width, height, true);
						ImageSpan messageIcon = new ImageSpan(mContext, bmpMessageIconScaled);
						int length = spannable.length();
						spannable.setSpan(messageIcon, length - 1, length, 0);
						messageTextView.setText(spannable);
					}
				}
				// Despite its name, true means the timestamp is hidden: it is set when the
				// previous row is also mine and formats to the same relative time, so only the
				// first row of such a run shows it.
				boolean shouldShowTimestamp = false;
				// Position 0 shows a time only when mLimitReached is true.
				if (position > 0 || mLimitReached) {
					Context context = getContext();
					String currentTimestamp = RelativeTimeFormatter.formatRelativeTime(context, message.timeStamp);
					int p = position - 1;
					if (p >= 0) {
						ConversationEvent loadedMessage = getItem(p);
						if (loadedMessage != null && loadedMessage.sentByMe) {
							String previousTimestamp = RelativeTimeFormatter.formatRelativeTime(context, loadedMessage.timeStamp);
							shouldShowTimestamp = previousTimestamp.equals(currentTimestamp);
						}
					}

					messageViewHolder.progressBar.setVisibility(View.GONE);
					if (!shouldShowTimestamp) {
						statusLayout.setVisibility(View.VISIBLE);
						txtView_Timestamp.setVisibility(View.VISIBLE);
						txtView_Timestamp.setText(currentTimestamp);
					} else {
						statusLayout.setVisibility(View.GONE);
						txtView_Timestamp.setVisibility(View.GONE);
					}
				} else {
					statusLayout.setVisibility(View.GONE);
					txtView_Timestamp.setVisibility(View.GONE);
				}
			}
		} else if (mContacts != null && mContacts.length > 0 && mContacts[0] != null) {
			Contact fromContact = null;
			// When no contact matches, fromContact stays null and reading its id below throws once
			// a previous row exists; bindView logs that exception.
			for (Contact contact : mContacts) {
				if (message.fromContact == contact.id) {
					fromContact = contact;
					break;
				}
			}

			if (position > 0 || mLimitReached) {
				TextView timestamp = messageViewHolder.statusText;
				Context context = getContext();
				String currentTimestamp = RelativeTimeFormatter.formatRelativeTime(context, message.timeStamp);
				boolean shouldShowTimestamp = false;
				int p = position - 1;
				if (p >= 0) {
					ConversationEvent loadedMessage = getItem(p);
					// Same rule as for sent rows: a previous row from the same contact with an
					// equal formatted time hides this row's timestamp.
					if (loadedMessage != null && loadedMessage.fromContact == fromContact.id) {
						String previousTimestamp = RelativeTimeFormatter.formatRelativeTime(context, loadedMessage.timeStamp);
						shouldShowTimestamp = previousTimestamp.equals(currentTimestamp);
					}
				}

				if (!shouldShowTimestamp) {
					statusLayout.setVisibility(View.VISIBLE);
					timestamp.setText(currentTimestamp);
				} else {
					statusLayout.setVisibility(View.GONE);
				}
			} else {
				statusLayout.setVisibility(View.GONE);
			}
		}

		// Example: with unreadMessageCount 3 and 10 rows, position 7 matches because 3 + 7 = 10. A
		// received row there stores its id so later binds match by id; a sent row lowers the count
		// to 2, so position 8 matches next and the marker moves past my own messages.
		if (unreadMessagesStartId == message.id || (	unreadMessageCount > 0 && unreadMessagesStartId < 0 &&
														(unreadMessageCount + position) == getCount())) {
			if (!message.sentByMe) {
				unreadMessagesStartId = message.id;
				unreadCountIndicator.setVisibility(View.VISIBLE);
			} else {
				unreadCountIndicator.setVisibility(View.GONE);
				unreadMessageCount--;
			}
		} else {
			unreadCountIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Constructs a view holder for the properties of the conversation event for
	 * displaying and storing them
	 *
	 * @param message
	 *            The conversation event to show
	 * @param messageRoot
	 *            The root view for the message in View hierarchy
	 * @return The conversation view holder with assigned UI elements
	 */
	private ConversationViewHolder createMessageView(ConversationEvent message, View messageRoot) {
		ConversationViewHolder messageViewHolder = new ConversationViewHolder();
		// Sent-only views are looked up only for sent layouts, so received holders keep them null;
		// bindMessageView reads them only for sent messages.
		if (message.sentByMe) {
			messageViewHolder.progressBar = (ProgressBar) messageRoot.findViewById(R.id.progress_sent);
			messageViewHolder.contentLayout = (LinearLayout) messageRoot.findViewById(R.id.retry_send_layout);
			messageViewHolder.nameText = (TextView) messageRoot.findViewById(R.id.txt_message_failed);
			messageViewHolder.timeText = (TextView) messageRoot.findViewById(R.id.txt_retry);
			messageViewHolder.nameText.setTypeface(UIUtil.getRegularTypeface());
			messageViewHolder.timeText.setTypeface(UIUtil.getRegularTypeface());
		}

		messageViewHolder.bubbleLayout =  (LinearLayout) messageRoot.findViewById(R.id.unread_indicator_layout);
		messageViewHolder.statusLayout =  (LinearLayout) messageRoot.findViewById(R.id.message_header);
		messageViewHolder.statusText =  (TextView) messageRoot.findViewById(R.id.txtView_message_timestamp);
		messageViewHolder.attachmentFrame =  (FrameLayout) messageRoot.findViewById(R.id.bubble_layout);
		messageViewHolder.messageText = (DLPTextView) messageViewHolder.attachmentFrame.findViewById(R.id.txtView_message);
		messageViewHolder.avatarImage = (ImageView) messageViewHolder.attachmentFrame.findViewById(R.id.imgView_message);
		messageViewHolder.downloadProgress = (ProgressBar) messageViewHolder.attachmentFrame.findViewById(R.id.progress_media_message);

		FrameLayout.LayoutParams downloadImageLayout = (FrameLayout.LayoutParams) messageViewHolder.avatarImage.getLayoutParams();
		downloadImageLayout.height = BitmapUtil.getThumbnailSize();

		messageViewHolder.avatarImage.setOnClickListener(mImageClickListener);
		messageViewHolder.statusText.setTypeface(UIUtil.getRegularTypeface());
		messageViewHolder.messageText.setTypeface(UIUtil.getLightTypeface());
		messageViewHolder.messageText.setTextIsSelectable(enableCopyPaste);
		// LinkMovementMethod lets clickable spans in the message text receive taps.
		messageViewHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
		return messageViewHolder;
	}

	/**
	 * Returns null for a null key; the cache itself must be non-null here.
	 */
	private Bitmap getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bmp = (Bitmap) mThumbnailCache.get(key);
		return bmp;
	}

	private void loadBitmap(final long mediaId, final ImageView avatarImageView, final ProgressBar downloadProgress, final Handler mHandler) {
		// This string tag is what setImageBitmap and showInProgress compare against before
		// touching the view.
		avatarImageView.setTag(String.valueOf(mediaId));
		ImageLoadTask task = new ImageLoadTask(mediaId, mCallback, avatarImageView, downloadProgress,
				QualityType.THUMBNAIL, mHandler);
		mExecutorService.execute(task);

	}

	/**
	 * Called when a thumbnail bitmap is ready to be drawn for corresponding
	 * message.
	 *
	 * @param weakRefToImageView
	 *            Reference to to ImageView that will be used to display
	 *            downloaded thumbnail
	 * @param weakRefToProgressBar
	 *            Reference to ProgressBar that is shown while thumbnail is
	 *            being downloaded
	 * @param thumbnailImage
	 *            Bitmap that is used to display thumbnail
	 * @param tag
	 *            {@link ImageView#getTag()} should retrieve the media ID for
	 *            an item
	 */
	final void setImageBitmap(final WeakReference<?> weakRefToImageView, final WeakReference<?> weakRefToProgressBar, final Bitmap thumbnailImage, final String tag, final boolean bIsRetry) {
		if (weakRefToImageView != null) {
			ImageView listItemImageView = (ImageView) weakRefToImageView.get();
			if (listItemImageView != null) {
				// Nothing is drawn if the view was collected or its tag no longer equals this
				// media id, which is the case once the row has been rebound for another message.
				if (((String) listItemImageView.getTag()).equals(tag)) {
					listItemImageView.setImageBitmap(thumbnailImage);
					listItemImageView.setVisibility(View.VISIBLE);
					// On retry the bitmap is the download button: the view is retagged
					// "download_file" plus the id and the progress bar is left as it is.
					if (bIsRetry) {
						listItemImageView.setTag("download_file".concat(tag));
					}
					if (weakRefToProgressBar != null && !bIsRetry) {
						ProgressBar progressBar = (ProgressBar) weakRefToProgressBar.get();
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}

					}
				}
			}
		}
		// Real thumbnails are cached even when the view is gone, under the key bind looks up: tag
		// "42" gives "file_transfer_thumbnail42". Retry bitmaps are never cached.
		if (!bIsRetry && mThumbnailCache != null) {
			String cacheKey = "file_transfer_thumbnail".concat(tag);
			mThumbnailCache.put(cacheKey, thumbnailImage);
		}
	}

	// Makes the first awb:// or awbs:// token that parses as a URL clickable
	private boolean setUrlSpannable(Spannable messageBody) {

		boolean valid = false;
		String messageBodyString = messageBody.toString();
		String delims = "\\s";
		// Tokens are split on single whitespace characters; the lower-cased copy is used only for
		// the scheme check and the URL parse.
		String[] tokens = messageBodyString.split(delims);
		for (String token : tokens) {
			String tokenToUse = token.toLowerCase(Locale.ENGLISH);
			boolean isAWBlink = tokenToUse.startsWith("awb://");
			boolean isAWBSlink = tokenToUse.startsWith("awbs://");

			if (isAWBlink || isAWBSlink) {
				if (isAWBlink) {
					tokenToUse = tokenToUse.replace("awb://", "http://");
				} else if (isAWBSlink) {
					tokenToUse = tokenToUse.replace("awbs://", "http://");
				}

				try {
					new URL(tokenToUse);
					int start = messageBodyString.indexOf(token);
					messageBody.setSpan(new UrlClickSpan(this, token), start, start + token.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					return true;
				} catch (MalformedURLException e) {
					// do nothing - move onto next token
				}
			}

		}
		// Reached only when no token parsed, so the result is false.
		return valid;

	}

	/**
	 * Shows a download icon on the image of message for which media is yet to
	 * be downloaded.
	 */
	final void showDownloadIcon(final BitmapResult result, final WeakReference<?> weakRefToImageView, final WeakReference<?> weakRefToProgressBar, final String tag) {
		Logger.log("File not downloaded: ".concat(tag));
		// Routes the download button through setImageBitmap as a retry, so the view is tagged for
		// download and the bitmap is not cached.
		final Bitmap loadedBitmap = BitmapFactory.decodeResource(ChatApplication.getAppContext().getResources(), R.drawable.downloadbutton);
		setImageBitmap(weakRefToImageView, weakRefToProgressBar, loadedBitmap, tag, true);
	}

	final void showInProgress(final BitmapResult result, final WeakReference<?> weakRefToImageView, final WeakReference<?> weakRefToProgressBar, final String tag) {
		if (weakRefToImageView != null) {
			ImageView listItemImageView = (ImageView) weakRefToImageView.get();
			if (listItemImageView != null && ((String) listItemImageView.getTag()).equals(tag)) {
				// INVISIBLE keeps the image's space in the layout while the spinner shows.
				listItemImageView.setVisibility(View.INVISIBLE);
				if (weakRefToProgressBar != null) {
					ProgressBar progressBar = (ProgressBar) weakRefToProgressBar.get();
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Binds a UI view with a message based on the event type.
	 *
	 * @param viewHolder
	 *            Message view holder to bind
	 * @param conversationEvent
	 *            Conversation event to use for binding
	 */
	public void bindView(ConversationViewHolder viewHolder, ConversationEvent conversationEvent, int position) {
		try {
			// Only MESSAGE events are bound; exceptions are logged, not rethrown, so one bad row
			// does not stop the list from drawing.
			switch (conversationEvent.eventType) {
				case MESSAGE:
					bindMessageView(viewHolder, conversationEvent, position);
					break;
			}
		} catch (Exception e) {
			Logger.error("Error with binding a row in message list", e);
		}
	}

	public HashMap<Long, BitmapResult> getBitmapResults() {
		return this.bitmapResults;
	}

	public Contact[] getContacts() {
		return mContacts;
	}

	@Override
	public ConversationEvent getItem(int position) {
		ConversationEvent item = null;
		// Any exception from super.getItem, such as for an out-of-range position, yields null;
		// callers check for it.
		try {
			item = super.getItem(position);
		} catch (Exception e) {
			// do nothing
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		ConversationEvent event = getItem(position);
		// -1 stands for a missing item.
		return event != null ? event.id : -1;
	}

	@Override
	public int getItemViewType(int position) {
		ConversationEvent ConversationEvent = getItem(position);
		int rowType = 0;
		// Type 1 for sent rows and 0 otherwise, so recycled views keep the matching sent or
		// received layout.
		if(ConversationEvent != null && ConversationEvent.sentByMe) {
			rowType = 1;
		}
		return rowType;
	}

	/**
	 * Constructs a view for an existing view holder to show a Conversation Event.
	 * 
	 *@param position
	 *            The position of the item within the adapter's data set of the
	 *            item whose view we want.
	 * 
	 * @param convertView
	 *            The view that is recycled
	 * 
	 * @param viewGroup
	 *           The parent that this view will eventually be attached to
	 *           
	 * @return The view corresponding to the data at the specified position
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ConversationEvent conversationEvent = null;
		ConversationViewHolder conversationViewHolder = null;

		// New rows get the sent or received layout and their holder is stored as the tag for
		// reuse; a null item returns null.
		if (convertView == null) {
			try {
				conversationEvent = getItem(position);
				if (conversationEvent == null) {
					return convertView;
				}
				switch (conversationEvent.eventType) {
					case MESSAGE:
						if (conversationEvent.sentByMe) {
							convertView = mInflater.inflate(R.layout.row_sent, null, false);
						} else {
							convertView = mInflater.inflate(R.layout.row_received, null, false);
						}
						conversationViewHolder = createMessageView(conversationEvent, convertView);
						break;
				}
			} catch (Exception e) {
				Logger.log("Error with creating a new view in MessageList");
			}
			convertView.setTag(conversationViewHolder);
		} else {
			// A recycled row reuses its holder; ListView passes rows of the same view type, so the
			// sent-only fields are present for sent events.
			conversationViewHolder = (ConversationViewHolder) convertView.getTag();
		}
		// Recycled rows look the event up here.
		if (conversationEvent == null) {
			conversationEvent = getItem(position);
		}
		if (conversationEvent != null) {
			bindView(conversationViewHolder, conversationEvent, position);
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must be at least the number of distinct values getItemViewType returns, which are 0 and
		// 1.
		return 1 + 2;
	}

	public void setContacts(Contact[] contacts) {
		this.mContacts = contacts;
	}

	public void setLimitReached(boolean bFlag) {
		this.mLimitReached = bFlag;
	}

	public void setQuery(String query) {
		// query must be non-null; it is trimmed before use.
		this.mQuery = query.trim().toString();
	}

	/**
	 * A value of -1 makes the next binds search for the first unread row again using
	 * unreadMessageCount.
	 */
	public void setUnreadMessageStartId(final long unreadMessagesStartId) {
		this.unreadMessagesStartId = unreadMessagesStartId;
	}
}
