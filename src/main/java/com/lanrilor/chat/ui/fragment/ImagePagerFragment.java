package com.lanrilor.chat.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.FileTransfer;
import com.lanrilor.chat.ui.ChatUIChangeListener;
import com.lanrilor.chat.ui.UIUtil;
import com.lanrilor.chat.ui.UnderlinePageIndicator;
import com.lanrilor.chat.ui.loader.ImagePagerLoader;
import com.lanrilor.util.Logger;

import java.lang.reflect.Field;

public class ImagePagerFragment extends Fragment implements LoaderManager.LoaderCallbacks
{
   /** Conversation ID of the images we want to display.  */
   private long mConversationId;

   /** PagerAdapter */
   private ImagePagerAdapter mPagerAdapter;

   /** ViewPager showing the images */
   private ViewPager mViewPager;

   /** Current page that we are on. */
   private int mSelectedPage = -1;

   /** File Transfer ID of the photo we directly clicked on. Open the pager at this page. */
   private long mSelectedTransferId;

   /** Global cache of loaded images */
   private LruCache imageCache;

   /**
    * Pager Indicator
    */
   UnderlinePageIndicator mUnderLineIndicator;

   /**
    * @param images FileTransfer objects
    * @return the index of the selected transfer
    */
   private int getSelectedIndex(FileTransfer[] images)
   {
      // Returns the position of the clicked transfer. Page positions follow the array order,
      // because the adapter builds its id list in that same order.
      for (int index = 0; index < images.length; index++)
      {
         if (images[index].id == mSelectedTransferId)
         {
            return index;
         }
      }

      // An empty array, or no transfer with the clicked id, opens the pager at the first page.
      // Missing arguments read as id 0.
      return 0;
   }

   /* No args constructor */
   public ImagePagerFragment()
   {
   }

   /**
    * Standard method to create a new instance of the ImagePager fragment
    * @param args Bundle arguments to be passed in
    * @return a new instance of an ImagePager
    */
   public static ImagePagerFragment newInstance(Bundle args)
   {
      ImagePagerFragment pager = new ImagePagerFragment();
      pager.setArguments(args);
      return pager;
   }

   /**
    * Action bar updates and on click listener
    */
   final void updateActionbar()
   {
      Activity activity = getActivity();
      if (activity == null)
         return;

      ActionBar actionBar = activity.getActionBar();
      LayoutInflater inflater = activity.getLayoutInflater();
      View customActionBarView = inflater.inflate(R.layout.custom_actionbar_home_up, null);
      final TextView title = (TextView) customActionBarView.findViewById(R.id.title);
      title.setText(R.string.photos);
      title.setTypeface(UIUtil.getMediumTypeface());
      customActionBarView.setOnClickListener(new ImageBackClickListener(this, activity, customActionBarView));
      actionBar.setCustomView(customActionBarView);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setHasOptionsMenu(true);

      imageCache = ChatApplication.createMemoryCache();

      //get images to display
      Bundle args = getArguments();
      if (args == null)
         throw new IllegalArgumentException("No images passed to ImagePager!");

      // A missing key reads as 0 rather than throwing. Only a missing Bundle is rejected.
      mConversationId = args.getLong("conversationId");
      mSelectedTransferId = args.getLong("selectedTransferId");
   }

   @Override
   public Loader onCreateLoader(int id, Bundle bundle)
   {
      return new ImagePagerLoader(getActivity(), mConversationId);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
      // Hide and collapse the search action on this screen.
      super.onCreateOptionsMenu(menu, inflater);
      MenuItem item = menu.findItem(R.id.menu_search);
      item.setVisible(false);
      SearchView searchView = (SearchView) item.getActionView();
      searchView.onActionViewCollapsed();

   }
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      setHasOptionsMenu(true);
      View v = inflater.inflate(R.layout.frag_image_pager, container, false);

      // This check runs after the layout has been inflated. A host activity that does not
      // implement the listener fails here, on every view creation.
      if (!(getActivity() instanceof ChatUIChangeListener))
      {
         throw new IllegalArgumentException("Calling activity should implement ChatUIChangeListener");
      }

      //set up ViewPager for photos
      mViewPager = (ViewPager) v.findViewById(R.id.pager);
      mUnderLineIndicator = (UnderlinePageIndicator) v.findViewById(R.id.underline_indicator);

      FragmentManager fragmentManager;
      if (UIUtil.isJBMR1OrNewer())
      {
         // Use the child fragment manager where it is available
         fragmentManager = getChildFragmentManager();
      }
      else
      {
         fragmentManager = getFragmentManager();
      }

      mPagerAdapter = new ImagePagerAdapter(fragmentManager, imageCache);
      mViewPager.setAdapter(mPagerAdapter);
      mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
      mUnderLineIndicator.setViewPager(mViewPager);

      return v;
   }

   @Override
   public void onDestroyView()
   {
      mViewPager = null;
      mUnderLineIndicator = null;
      super.onDestroyView();
   }

   @Override
   public void onDetach()
   {
      super.onDetach();

      if (UIUtil.isJBMR1OrNewer())
      {
         // Reset the framework's private child fragment manager via reflection.
         Field childFragmentManager = null;
         try
         {
            // This clears the framework's private field on this Fragment. If the field is not
            // found, only an error is logged and detaching continues.
            childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
         }
         catch (NoSuchFieldException | IllegalAccessException e)
         {
            Logger.error("No child fragment manager found");
         }
      }
      // Nullify the global image cache.
      imageCache = null;
   }

   @Override
   public void onLoadFinished(Loader loader, Object data)
   {
      // The loader must deliver a FileTransfer array, or this cast throws ClassCastException.
      onLoadFinished(loader, (FileTransfer[]) data);
   }

   public void onLoadFinished(Loader loader, FileTransfer[] images)
   {
      // The adapter must hold the new ids before setCurrentItem. Otherwise the target index could
      // be beyond the old page count.
      mPagerAdapter.setImages(images);

      // Reset page to last viewed if we are coming back to this fragment and not starting
      // for the first time.
      if (mSelectedPage >= 0)
      {
         // mSelectedPage is -1 until the first onStop. After that, a reload returns to the last
         // viewed page instead of the clicked image.
         mViewPager.setCurrentItem(mSelectedPage);
         return;
      }
      mViewPager.setCurrentItem(getSelectedIndex(images));
   }

   @Override
   public void onLoaderReset(Loader loader)
   {
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // Delay initialisation until the fragment transition has had time to finish.
      Handler handler = new Handler();
      handler.postDelayed(
            new ImageLoaderInitRunnable(this),
            getResources().getInteger(R.integer.fragment_transition_time));
   }

   @Override
   public void onStop()
   {
      super.onStop();
      // Store currently selected index.
      mSelectedPage = mViewPager.getCurrentItem();
      // imageCache is null once onDetach has run.
      if (imageCache != null)
      {
         imageCache.evictAll();
         // If supported, also ensure actual image resources are actually freed.
         if (UIUtil.isJBMR1OrNewer())
         {
            // With a size of -1, LruCache evicts entries until the cache is empty.
            imageCache.trimToSize(-1);
         }
      }
   }

   /**
    * Pager adapter creating one ImageFragment per image transfer id.
    */
   public static class ImagePagerAdapter extends android.support.v13.app.FragmentStatePagerAdapter
   {
      /** Array of image transfer ids */
      private long [] mImages = new long [] {};

      /** Global cache of loaded images */
      private LruCache mImageCache;

      /**
       * @param images Array of file transfers
       * @return Array of IDs of file transfers
       */
      private long[] getFileTransferIds(FileTransfer[] images)
      {
         long [] imageIds;
         // A null result gives an empty pager with zero pages rather than failing.
         if (images == null)
         {
            imageIds = new long[] {};
         }
         else
         {
            imageIds = new long[images.length];
            int count = 0;
            for (FileTransfer image : images)
            {
               imageIds[count] = image.id;
               count++;
            }
         }
         return imageIds;
      }

      public ImagePagerAdapter(FragmentManager fm, LruCache imageCache)
      {
         super(fm);
         this.mImageCache = imageCache;
      }

      @Override
      public int getCount()
      {
         return mImages.length;
      }

      @Override
      public Fragment getItem(int position)
      {
         // All pages share the same image cache.
         ImageFragment imgFragment = ImageFragment.newInstance(mImages[position]);
         // Every page gets the same cache instance, so images loaded for one page can be reused by
         // the others.
         imgFragment.setImageCache(mImageCache);
         return imgFragment;
      }

      /**
       * Sets the pagers images
       * @param images Array of file transfers
       */
      public void setImages(FileTransfer[] images)
      {
         mImages = getFileTransferIds(images);
         // getCount reads mImages, so the pager only sees the replaced ids after this
         // notification.
         notifyDataSetChanged();
      }
   }

   /**
    * Zoom-out transformation for Viewpager
    */
   public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
       private static final float MIN_SCALE = 0.85f;
       private static final float MIN_ALPHA = 0.5f;

       @Override
       public void transformPage(View page, float position) {
           int pageWidth = page.getWidth();
           int pageHeight = page.getHeight();

           // Pages beyond one page width from the centre are fully transparent. Their scale and
           // translation are left as last set.
           if (position < -1) { // [-Infinity,-1)
               // This page is way off-screen to the left.
               page.setAlpha(0);

           } else if (position <= 1) { // [-1,1]
               // Modify the default slide transition to shrink the page as well
               float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
               // The page shrinks by (1 - scale) of its size, split over both sides. For a
               // 600x1000 page at scale 0.9: horzMargin = 30 and vertMargin = 50.
               float vertMargin = pageHeight * (1 - scaleFactor) / 2;
               float horzMargin = pageWidth * (1 - scaleFactor) / 2;
               if (position < 0) {
                   // With the values above, a page to the left shifts by 30 - 25 = 5 px. A page to
                   // the right shifts by -5 px, pulling both toward the centre.
                   page.setTranslationX(horzMargin - vertMargin / 2);
               } else {
                   page.setTranslationX(-horzMargin + vertMargin / 2);
               }

               // Scale the page down (between MIN_SCALE and 1)
               page.setScaleX(scaleFactor);
               page.setScaleY(scaleFactor);

               // Fade the page relative to its size.
               page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) /
                       (1 - MIN_SCALE) * (1 - MIN_ALPHA));

           } else { // (1,+Infinity]
               // This page is way off-screen to the right.
               page.setAlpha(0);
           }
       }
   }
}
