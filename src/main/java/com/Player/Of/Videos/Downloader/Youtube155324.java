/*
 * Screen that lists one configured YouTube feed by filling in the hooks of YouTubeActivityBase. It
 * supplies the feed URL from resources, a FeedAdapter built with a 16:9 ratio, the layout, the
 * options menu and the toolbar title. It also wires a SwipeRefreshLayout, so a pull calls
 * refreshFeed(true) while the base's loading callbacks turn its spinner on and off.
 */
package com.Player.Of.Videos.Downloader;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;

public class Youtube155324 extends YouTubeActivityBase {

    /**
     * Static and created on the first getItemBindingUtils call, then shared by every instance of
     * this screen.
     */
    private static ItemBindingUtils bindingUtils;
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Youtube155324_youtube_feed_url);
    }

    @Override
    protected final FeedAdapter createAdapter() {
            return new FeedAdapter(this, "16:9");
    }

    @Override
    protected final void stopLoadingUi() {
        // swipeRefreshLayout is null when the layout has no swipe_container view. This method and
        // onFeedRefreshing then do nothing.
        if(swipeRefreshLayout!=null){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected final void onFeedRefreshing() {
        if(swipeRefreshLayout!=null){
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected String getActivityTypeForAnalytics(){
        return("YouTube");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtilsBase getItemBindingUtils(){
        if(bindingUtils==null){
            bindingUtils = new ItemBindingUtils();
        }
        return(bindingUtils);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Whether the parent screen can be reached is decided by the shared parentChecker for the
        // "material" style.
        return parentChecker.isAllowed(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled(){
        return(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Youtube155324_activity_title);
        // Looked up after super.onCreate. If the view is absent, no pull-to-refresh listener is
        // set.
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    Youtube155324.this.refreshFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu is inflated first, and the base's result is returned so the base decides
        // whether the menu is shown.
        inflater.inflate(R.menu.youtube_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setContentView(){
        // Supplies the youtube_main layout, which is expected to hold the swipe_container view
        // that onCreate looks up.
        setContentView(R.layout.youtube_main);
    }

}
