/*
 * Shows the user's chat conversations in a pull-to-refresh list with a left sliding menu, loading
 * them from the server in pages whose offset advances by 20 each time. onCreate sets up the screen
 * and starts the first GetNearJobsNotificationList task. Scrolling to the end of the list starts
 * the next page, and onRefresh clears the list and starts again from offset zero. The fields
 * loadmore, recFrom and isRefreshing are shared by the scroll listener, onRefresh and the task's
 * callbacks, and together they decide when another page may be requested.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import differenz.nearjobs.adapter.UserChatAdapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.UserChats;
import differenz.nearjobs.pulltorefresh.XListView;
import differenz.nearjobs.utils.GPSTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends  SlidingFragmentActivity implements XListView.IXListViewListener {
	 
	XListView lstChatList;
	ArrayList<UserChats> arr;
	Button btnHome;
	TextView nochat;
	/**
	 * True while a page request is in flight, which stops the scroll listener from starting a
	 * second one.
	 */
	boolean loadmore = false;
	/**
	 * Offset sent to the server as the last URL segment; it is reset to 0 by onRefresh and raised
	 * by 20 after each page that parses.
	 */
	int recFrom = 0;
	/**
	 * Stays 0 from creation or a refresh until a page request has finished; the scroll listener
	 * only pages when it is 1.
	 */
	int isRefreshing = 0;
	/**
	 * Lets onPreExecute show the progress bar for the first request only.
	 */
	int firstTime = 0;
	/**
	 * Null means the next parsed page builds and attaches a new adapter; otherwise the existing
	 * adapter is handed the list.
	 */
	UserChatAdapter adp = null;
	GPSTracker gt;
	int isShow = 0;
	int totalRecords = 0;
	String json = null,UserID = null,deviceID = null,lat = null,lon = null;
	ImageView imgInHome;
	TextView title;
	/**
	 * Loading row attached to the list bottom while a further page is fetched, and removed when
	 * the task ends.
	 */
	View mFooterView; 
	/**
	 * Running sum of TotalUnreadMsg over every parsed row; no shown code resets it, so pages and
	 * refreshes keep adding to it.
	 */
	int unrd=0;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
      	
        NearJobsApp.tracker().setScreenName("Chat");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		
		setBehindContentView(R.layout.menu_list_slider);
		getSlidingMenu().setSlidingEnabled(true);
		getSlidingMenu().setMode(SlidingMenu.LEFT);
        // customize the SlidingMenu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		mFooterView = LayoutInflater.from(this).inflate(R.layout.loading_view,
				null);
	
	  	getSlidingMenu().setFadeDegree(0.25f);
	  	initializeComponents();
	  	imgInHome.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
				.setCategory("Chat")
				.setAction("Click")
				.setLabel(getString(R.string.home_click))
				.build());
				Intent ii = new Intent(ChatActivity.this,HomeActivity.class);
				startActivity(ii);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
			}
        });
	   // Starts loading the first page once the views and listeners from initializeComponents are
	   // in place.
	   new GetNearJobsNotificationList().execute();
	}

	public void initializeComponents()
	{
		 try
		{
			imgInHome = (ImageView)findViewById(R.id.home);
			title = (TextView)findViewById(R.id.explore);
			title.setText(getResources().getString(R.string.chatlist));
		    nochat = (TextView)findViewById(R.id.nochat);
			lstChatList = (XListView)findViewById(R.id.chatList);
			arr = new ArrayList<UserChats>();
			this.UserID = CommonFunctions.getPreference(ChatActivity.this,"UserID","");
			this.deviceID = CommonFunctions.getPreference(ChatActivity.this,Constants.deviceid,"");
			
				CommonFunctions.setsliderclick(this,findViewById(R.id.slidingmenumain));
			// Sums the three stored notification counts for the menu badge; if a stored value is
			// not a number, for example the empty default, parseInt throws and the catch below
			// hides the badge.
			int totalcnt = Integer.parseInt(CommonFunctions.getPreference(this,"ProposalNotificationCount",""))+Integer.parseInt(CommonFunctions.getPreference(this,"NotificationCount",""))+Integer.parseInt(CommonFunctions.getPreference(this,"NotificationListCount",""));
			
	        if(totalcnt > 0)
				((TextView)findViewById(R.id.total_cnt)).setText(""+totalcnt);
			else
				((TextView)findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
        }
		catch(Exception ex)
		{
			((TextView)findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
			ex.printStackTrace();
		}

	    
	    lstChatList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
					
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
				.setCategory("Chat")
				.setAction("Scroll")
				.setLabel("Chat list scroll")
				.build());
				// The last row is on screen when first visible index plus visible count reaches
				// the total item count.
				int position = (firstVisibleItem + visibleItemCount);
				if(position == totalItemCount)
				{
					if(!loadmore)
					{
						if(isRefreshing == 1)
						{
							Log.i("Counters",CommonFunctions.getPreference(ChatActivity.this,"","")+recFrom);
							// Compares the total that onPostExecute stored under the same
							// preference key with the offset of the next page. With a total of 45,
							// pages are requested at offsets 0, 20 and 40; then recFrom becomes 60
							// and paging stops.
							if(Integer.parseInt(CommonFunctions.getPreference(ChatActivity.this,"","0"))>recFrom)
							{
								// The footer is added before the request, and the finally block of
								// onPostExecute removes it.
								lstChatList.addFooterView(mFooterView ,null,false);
								loadmore=true;
								new GetNearJobsNotificationList().execute();
							}
						}
					}
				}
			}
		});
	    lstChatList.setXListViewListener(this); 
	}
	
	public void slidemenu(View v)
	{
		 try
		 {
		  	getSlidingMenu().showMenu(true);
		 }
		 catch(Exception e)
		 {
			 Logger.debugE(e+"slidemenu");
		 }
	}
	public void slidemenu1(View v)
	{
		 try
		 {
			 NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
			 .setCategory("Chat")
			 .setAction("Click")
			 .setLabel(getString(R.string.menu_slider_click))
			 .build());
			 getSlidingMenu().showMenu(true);
		 }
		 catch(Exception e)
		 {
			 Logger.debugE(e+"slidemenu");
		 }
	}
	
	@Override
	public void onRefresh() 
	{
		// Clearing isRefreshing keeps scroll paging off until the refreshed first page has
		// arrived.
		recFrom = 0;
		isRefreshing = 0;
		arr = new ArrayList<UserChats>();
		// Setting adp to null makes onPostExecute build a new adapter over the fresh list instead
		// of updating the old one.
		adp = null;
		lstChatList.removeFooterView(mFooterView);
		// Resets the stored total so that a stale count cannot trigger paging before the new total
		// is read.
		CommonFunctions.setPreference(ChatActivity.this,"","0");
		new GetNearJobsNotificationList().execute();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
			.setCategory("Chat")
			.setAction("Click")
			.setLabel(getString(R.string.back_click))
			.build());
			// CommonFunctions.changeactivity is called before the key is passed to the superclass,
			// so the default back handling still runs afterwards.
			CommonFunctions.changeactivity(ChatActivity.this,"HomeActivity");
		}
	    return super.onKeyDown(keyCode, event);
	}
	private class GetNearJobsNotificationList extends AsyncTask<String, String, String>
    {

		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
            // Later requests, whether pages or refreshes, rely on the list footer or the
            // pull-to-refresh header instead of the progress dialog.
            if(firstTime==0)
            {
            	firstTime = 1;
                CommonFunctions.createProgressBar(ChatActivity.this, "", R.style.ProThemeOrange);
            }
            
			
		}

		@Override
		protected String doInBackground(String... params)
		{
			if(UserID==null){
				// When UserID is null, a constant id is put in its place so the URL still has all
				// its segments.
				UserID = "00000000-0000-0000-0000-000000000000";
			}
			String serverurl = NearJobsConfig.SERVICE_URL + "ListUserChats_Improved/"+UserID+"/"+recFrom;
			// Marks a fetch in progress; cleared in onPostExecute once the page is read.
			loadmore=true;
			// The response is kept in the json field, and onPostExecute reads that field rather
			// than its result argument; both hold the same value.
			json = CommonFunctions.postJSON(serverurl, "");
			return json;	
		}
		@Override
		@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(String result)
		{
			CommonFunctions.destroyProgressBar();
			try
			{
				
				Log.i("ascc",json.toString());
	   		   // Expects an object "Chats" holding the array "Chat" and the string "TotalChats". A
	   		   // missing key or a non-numeric value throws, and the catches skip the rest of the
	   		   // page.
	   		   JSONObject jsonObj = new JSONObject(json);
	   		   JSONObject cats = jsonObj.getJSONObject("Chats");
			   JSONArray chats = (JSONArray)cats.get("Chat");
			   Logger.debugE("chats is "+chats);
			   // The total is saved as a preference so the scroll listener can compare it with
			   // recFrom.
			   totalRecords = Integer.parseInt(cats.getString("TotalChats"));
			   CommonFunctions.setPreference(ChatActivity.this,"",totalRecords+"");
			   if(chats.length()>0)
			   {
				   String HouseJobId = "",JobAmount="",JobTitle="",ProfileImage="",ProposalAmount="",ProposalId="",TxtMsg="",TxtMsgBidAmount="",TxtMsgDateTime="",UserId="",UserName="",TotalUnreadMsg="";
				   UserChats obj;
				   for(int i=0;i<chats.length();i++)
				   {
					   JSONObject objects = chats.getJSONObject(i);
					    // getString throws for a missing field, so a single incomplete row aborts
					    // the whole page, including the rows after it.
					    HouseJobId = objects.getString("HouseJobId");
						JobAmount =  objects.getString("JobAmount");
						JobTitle =  objects.getString("JobTitle");
						ProfileImage =  objects.getString("ProfileImage");
						ProposalAmount =  objects.getString("ProposalAmount");
						ProposalId =  objects.getString("ProposalId");
						TxtMsg =  objects.getString("TxtMsg");
						TxtMsgBidAmount =  objects.getString("TxtMsgBidAmount");
						TxtMsgDateTime = objects.getString("TxtMsgDateTime");
						UserId =  objects.getString("UserId");
						UserName =  objects.getString("UserName");
						TotalUnreadMsg =  objects.getString("TotalUnreadMsg");
						unrd += Integer.parseInt(TotalUnreadMsg);
						// Rows with an empty UserName or UserId still add to unrd but are not
						// listed.
						if(UserName!=null && UserName.length()>0 && UserId!=null && UserId.length()>0)
						{
							obj = new UserChats(HouseJobId,JobAmount,JobTitle,ProfileImage,ProposalAmount,ProposalId,TxtMsg,TxtMsgBidAmount,TxtMsgDateTime,UserId,UserName,TotalUnreadMsg);
							arr.add(obj);
						}
				   }
			   }else if(arr.isEmpty())
			   {
				   // An empty page with no rows loaded swaps the list for the no-chats message.
				   nochat.setVisibility(View.VISIBLE);
				   lstChatList.setVisibility(View.GONE);
			   }
			   Logger.debugE("Unread"+String.valueOf(unrd));
			   if(adp == null)
			   {
				   adp = new UserChatAdapter(ChatActivity.this,arr);
				   lstChatList.setAdapter(adp);
			   }else
			   {
				   adp.updateView(arr);
			   }
			   // The offset only advances when the whole page parsed, so a failed page is
			   // requested again at the same offset next time.
			   recFrom = recFrom+20;
			   loadmore=false;
		 }
		 catch(JSONException e)
		 {
			 e.printStackTrace();
		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 } 
		 finally
		 {
			 // Runs even when parsing fails; the offset then stays, and loadmore stays set so that
			 // removing the footer does not retry the page at once in a loop (a pull to refresh does).
			 lstChatList.removeFooterView(mFooterView);
			 // Marks the first completed request, which enables scroll paging, and ends the
			 // pull-to-refresh animation even when parsing failed.
			 isRefreshing = 1;
			 lstChatList.stopRefresh();
			
		 }
	}

}
}
