/*
 * Hosts a four-page ViewPager under a row of four buttons, rotates a header banner read from
 * external storage, and registers the device for push messages. onCreate builds the pages through
 * MyPageAdapter in a fixed order, two local HTML pages, a list and a camera view. Each button, the
 * home image and a page swipe call SelecionarItem with the page index plus one, so the highlight
 * follows the page. Push messages arrive as DISPLAY_MESSAGE_ACTION broadcasts and are appended to
 * lblMessage. onDestroy stops the banner loop, cancels the registration task and unregisters the
 * receiver.
 */
package br.com.galrinix.mobile;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galrinix.mobile.network.MyWebView;
import br.com.galrinix.mobile.network.MyWebView_2;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MainActivity2 extends FragmentActivity 
{
	Button actionBarCBO, actionBarRECIFE, actionBarFAVORITOS, actionBarENVIAR;
	String[] banners;

	Bitmap bmp_b1, bmp_b2;

	Timer timer;
	
	ConnectionDetector cd;
	
	URL url1, url2;
	MyWebView web;
	MyWebView myWebView = null;
	
	int verific = 0;
	
	// Alert Dialog Manager
	AlertDialogManager alert = new AlertDialogManager();
	public static String name;
	public static String email; 
	

	// UI elements
    TextView lblMessage;
    public static final String MyPREFERENCES = "shared_preferences";
    SharedPreferences sharedpreferences;
    // ===================
	
	Bitmap bmp = null;
	Bitmap bitmapBanner2 = null;
	
	private MyPageAdapter pageAdapter = null;
	private ViewPager pager = null;
	// Turns the banner; what it holds is dropped when the screen is destroyed.
	private Handler handler = null;
	
				
    // Register GCM
    AsyncTask<Void, Void, Void> mRegisterTask;
	
	@Override
	@SuppressLint("NewApi") 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   			   
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Actionbar
		
		setContentView(R.layout.main);
		
		//===========================
		// Banner
		final ImageView banner = (ImageView) findViewById(R.id.content_bar_banner);
		Bitmap bitmapBanner1 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
			    + "/CBO/images/banner1.png");
		
		final File banner2 = new File(Environment.getExternalStorageDirectory()
			    + "/CBO/images/banner2.png");
		// Only when a second banner file exists does the rotation start; otherwise banner1 is set
		// once and never changes.
		if (banner2.exists()) {
			bitmapBanner2 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
				    + "/CBO/images/banner2.png");
		
			handler = new Handler();
			final Runnable r = new Runnable() {
			    // This counter belongs to the runnable and shadows the activity field of the same
			    // name; it flips between 0 and 1 on each run.
			    int verific = 0;
			    public void run() {
			    	if (verific == 0) {
			    		banner.setImageBitmap(bitmapBanner1);
			    		verific = 1;
			    	} else {
			    		banner.setImageBitmap(bitmapBanner2);
			    		verific = 0;
			    	}
			        // Posting itself again keeps the loop going until onDestroy removes all
			        // callbacks from handler. Example: the first run at 15 s shows banner1, the
			        // next at 30 s shows banner2, then banner1 again at 45 s, and so on.
			        handler.postDelayed(this, 15000); //quinze segundos
			    }
			};
			
			handler.postDelayed(r, 15000); //Sets the first run delay; the runnable then repeats every 15 seconds
			
		} else {
			banner.setImageBitmap(bitmapBanner1);
		}

		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		Button bt2 = (Button) findViewById(R.id.button2);
		// A stored, non-empty button2_name replaces the label of the second button; a missing key
		// reads as "" and the label falls back to "Recife".
		if (sharedpreferences.getString("button2_name","").equals("") == false && sharedpreferences.getString("button2_name","").equals(null) == false ) {
			bt2.setText(sharedpreferences.getString("button2_name", ""));
		}
		else {
			bt2.setText("Recife");
		}
				
		// Instantiate a new PageAdapter
		pageAdapter = new MyPageAdapter(getSupportFragmentManager());
		
		// Add some pages
		pageAdapter.addItem("file:///"+Environment.getExternalStorageDirectory()+"/CBO/01/index.html", "WebView 1");
		// The order of these addItem calls fixes page indexes 0 to 3, which the button listeners
		// and onPageSelected rely on. The titles "webView2", "ListView" and "camera" choose the
		// fragment type inside addItem.
		pageAdapter.addItem("file:///"+Environment.getExternalStorageDirectory()+"/CBO/02/index.html", "webView2");
		pageAdapter.addItem("ListView", "ListView");
		pageAdapter.addItem("cam", "camera");
		
		// Get the view pager from the layout
		pager = (ViewPager) findViewById(R.id.pager);
				   
	     Typeface typeface = Typeface.createFromAsset(getAssets(),"calibri.ttf");		 
	     actionBarCBO = (Button) findViewById(R.id.button1);
	     actionBarCBO.setTypeface(typeface);
	     
	     actionBarRECIFE = (Button) findViewById(R.id.button2);
	     actionBarRECIFE.setTypeface(typeface);
	     

	     actionBarFAVORITOS = (Button) findViewById(R.id.button3);
	     actionBarFAVORITOS.setTypeface(typeface);
	     
	     
	     actionBarENVIAR = (Button) findViewById(R.id.button4);
	     actionBarENVIAR.setTypeface(typeface);
	     
	     //seta o item inicial
	     SelecionarItem (1);
	     
	     // Each button sets its own highlight and moves to the page one below its number; for
	     // example actionBarFAVORITOS is item 3 and page 2.
	     actionBarCBO.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	        	   SelecionarItem(1);
	               pager.setCurrentItem(0);          	   
	            }	 
			      
	     });	
		     actionBarRECIFE.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	SelecionarItem(2);
		         	   
		               pager.setCurrentItem(1);
		             
		            }		      
		     });	 
		     actionBarFAVORITOS.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	SelecionarItem(3);
		         	   
		               pager.setCurrentItem(2);
		             
		            }		      
		     });	 
		     actionBarENVIAR.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	SelecionarItem(4);
		         	   
		               pager.setCurrentItem(3);
		             
		            }		      
		     });	       
	     
		// atualiza a lista de favoritos quando a página muda
	     pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	         @Override
	         public void onPageSelected(int position) {
	        	 // Keeps the highlight in step with swipes, so page index 0..3 maps to item 1..4.
	        	 SelecionarItem(position+1);
	        	 //se estiver na página de favoritos, recria a lista.
	        	 if (position == 2) {
	        		 // The favourites list is reloaded from the database each time its page is
	        		 // selected. If no fragment with R.id.list_fragment is found, or it has
	        		 // another type, the exception is dropped and nothing is reloaded.
	        		 try {
	        		 
		        		 FavoritosListFragment fragment2 = 
		        				    (FavoritosListFragment) 
		        				    getSupportFragmentManager().findFragmentById(R.id.list_fragment);
		        		 if (fragment2.isVisible()) {
		        			 fragment2.recreate();
		        		 }
		        		 pager.setCurrentItem(position);	        	 
		        	 } catch (Exception ex){
		        	
		         }
		     }

	         }

	         
	         @Override
	         public void onPageScrolled(int arg0, float arg1, int arg2) {
	        	
	         }

	         @Override
	         public void onPageScrollStateChanged(int arg0) {
	        	 
	         }
	     });

		
		// Set the pageAdapter to that pager
		pager.setOffscreenPageLimit(pageAdapter.getCount()-1);
		// The four items were added before this point, so the offscreen limit set just above is 3,
		// and every page stays alive while another one is shown.
		pager.setAdapter(pageAdapter);

		myWebView = MyWebView.newInstance();
		
		ImageButton btnHome = (ImageButton) findViewById(R.id.imgHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                SelecionarItem(1);
                pager.setCurrentItem(0);
			}
		});

		// Push messages
		lblMessage = (TextView) findViewById(R.id.lblMessage);
		registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
		// getRegistrationId returns an empty string when the device has no stored id.
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			// The push service hands the new id to GCMIntentService, which posts it.
			GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		} else {
			// The id already known is posted to the server on a background thread, because
			// CommonUtilities.register does network work.
			mRegisterTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					CommonUtilities.register(regId);
					return null;
				}
			};
			mRegisterTask.execute();
		}


	}

	/**
	 * Paints the chosen button with #aeadb1 and the other three with #9a999e. Any value outside 1
	 * to 4 falls to the default case, which gives the same result as item 1.
	 */
	public void SelecionarItem (int posicao) {
		switch(posicao){
	     case 1: 
	    	actionBarCBO.setBackgroundColor( Color.parseColor("#aeadb1"));
	    	actionBarRECIFE.setBackgroundColor(Color.parseColor("#9a999e"));
			actionBarFAVORITOS.setBackgroundColor(Color.parseColor("#9a999e"));
			actionBarENVIAR.setBackgroundColor(Color.parseColor("#9a999e"));
	    	break;
	     case 2: 
	    	 actionBarCBO.setBackgroundColor( Color.parseColor("#9a999e"));
	 	    	actionBarRECIFE.setBackgroundColor(Color.parseColor("#aeadb1"));
	 			actionBarFAVORITOS.setBackgroundColor(Color.parseColor("#9a999e"));
	 			actionBarENVIAR.setBackgroundColor(Color.parseColor("#9a999e"));
	     	break;
	     case 3: 
	    	actionBarCBO.setBackgroundColor( Color.parseColor("#9a999e"));
	 	    actionBarRECIFE.setBackgroundColor(Color.parseColor("#9a999e"));
	 		actionBarFAVORITOS.setBackgroundColor(Color.parseColor("#aeadb1"));
	 		actionBarENVIAR.setBackgroundColor(Color.parseColor("#9a999e"));
	     	break;
	     case 4: 
	    	 actionBarCBO.setBackgroundColor( Color.parseColor("#9a999e"));
	 	 	 actionBarRECIFE.setBackgroundColor(Color.parseColor("#9a999e"));
	 		 actionBarFAVORITOS.setBackgroundColor(Color.parseColor("#9a999e"));
	 		 actionBarENVIAR.setBackgroundColor(Color.parseColor("#aeadb1"));	 			
		     break;
	     default:    		     	 
	    	 actionBarCBO.setBackgroundColor( Color.parseColor("#aeadb1"));
		    	 actionBarRECIFE.setBackgroundColor(Color.parseColor("#9a999e"));
		 		actionBarFAVORITOS.setBackgroundColor(Color.parseColor("#9a999e"));
		 		actionBarENVIAR.setBackgroundColor(Color.parseColor("#9a999e"));
		 		 break;	     			
		}

	}
	
	// =========
	/**
     * Receiving push messages
     * */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
            // Waking up mobile if it is sleeping
            WakeLocker.acquire(getApplicationContext());
             
            // Showing received message
            lblMessage.append(newMessage + "\n");        	
            // Each message is both added to lblMessage and shown as a toast while the wake lock is
            // held.
            Toast.makeText(getApplicationContext(), "New Message: " + newMessage, Toast.LENGTH_LONG).show();
             
            // Releasing wake lock
            WakeLocker.release();
        }
    };



	// =========
    
@Override
    protected void onDestroy() {
		// mRegisterTask is set only when an id already existed, hence the null check.
		if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        if (handler != null) {
            // Dropping every pending message stops the banner runnable from posting itself again
            // after the views are gone.
            handler.removeCallbacksAndMessages(null);
        }
        // Unregister Broadcast Receiver
        try {
        // Kept inside try because unregisterReceiver throws for a receiver that is not registered.
        // The error is only logged, and super.onDestroy still runs.
        unregisterReceiver(mHandleMessageReceiver);
        GCMRegistrar.onDestroy(this);
        	
        } catch (Exception e) {
        Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }

        super.onDestroy();
    }

@Override
public void onBackPressed() {


	// super.onBackPressed is never called, so back only pops fragment transactions, such as the
	// MyWebView_3 page opened from favourites, and never closes the activity this way.
	if (pager.getCurrentItem() == 2) {
		try {
			getSupportFragmentManager().popBackStack();
		} catch (Exception e) {
			
		}
	} 
	// When a fragment with R.id.map1 is present, one more entry is popped; on page 2 with a map
	// present, both pops run.
	if (getSupportFragmentManager().findFragmentById(R.id.map1) != null) {
		getSupportFragmentManager().popBackStack();
	}
}

/**
 * Holds the fragments, built ahead of time, in a list and hands back the same instance for a
 * position, so getCount is the number of fragments added. titles gets no entry for "ListView", and
 * "mapa" adds nothing at all.
 */
class MyPageAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> fragments;
	private List<String> titles;
	
	public MyPageAdapter(FragmentManager fm) {
		super(fm);
		this.fragments = new ArrayList<Fragment>();
		this.titles = new ArrayList<String>();
	
	}

	/**
	 * Any title other than the four matched ones falls through to MyWebView, with url passed as
	 * its "url" argument; for example, "WebView 1" becomes a MyWebView for the first index.html.
	 */
	public void addItem(String url, String title) {
		
		if (title.equals("mapa")){	
		} else {
		
		if (title.equals("ListView")){
			ListFragments listFragment = new ListFragments();
		    fragments.add(listFragment);
		} else {
		    if (title.equals("camera")) {
		    	MyCameraView camFragment = new MyCameraView();
		        fragments.add(camFragment);        
				titles.add(title);
		    } else {
		    	if (title.equals("webView2")) {
		    		MyWebView_2 myFragment = new MyWebView_2();
		    	
					Bundle args = new Bundle();
					args.putString("url", url);
					myFragment.setArguments(args);
					
					fragments.add(myFragment);
					titles.add(title);
		    	} else {

					MyWebView myFragment = new MyWebView();
					Bundle args = new Bundle();
					args.putString("url", url);
					myFragment.setArguments(args);
	
					fragments.add(myFragment);
					titles.add(title);
	
		    	}
		    	
		    	}
			}

		}
	}
	
	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.titles.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}
}

}
