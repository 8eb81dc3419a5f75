/*
 * Builds and holds the launcher home screen's list of pages, each a list of rows of items, from a
 * layout fetched over HTTP and cached in a file. loadData(callback) first makes sure the token is
 * valid. When an etag is stored in preferences, it then rebuilds pages from the cache file on a
 * background task while it also requests the remote layout. A remote response with code 200, data
 * and a new etag is written to the file, and its etag to preferences, on the io thread; back on
 * the main thread the pages are rebuilt and the callback is told. wrapperPageBean turns response
 * beans into PageInfo, RowInfo and ItemInfo objects, sizing rows by type and adding input, recent
 * and favorite rows after an app row.
 */
package com.apps.tv.launcher.minor.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONReader;
import com.apps.tv.launcher.minor.bean.FavoriteBean;
import com.apps.tv.launcher.minor.bean.ItemInfo;
import com.apps.tv.launcher.minor.bean.PageInfo;
import com.apps.tv.launcher.minor.bean.PagerLayoutBean;
import com.apps.tv.launcher.minor.bean.RecentBean;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.bean.VideoInfo;
import com.apps.tv.launcher.minor.network.PagerDataService;
import com.apps.tv.launcher.minor.network.RetrofitServiceManager;
import com.apps.tv.launcher.minor.utils.AppContext;
import com.apps.tv.launcher.minor.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载HomePager 的行数据
 */
public class PageLayoutProvider {
    private final String TAG = "PageLayoutProvider";
    /**
     * The file sits in a PageCache folder under the app cache dir; see getPageCacheFile.
     */
    private final String CACHE_FILE_NAME = "page_cache_file.cache";
    private final String SHARE_PREFERENCE_NAME = "page_preference_cache";
    /**
     * Preference key for the etag of the layout last written to the cache file; an empty value
     * makes loadData skip the local cache.
     */
    private final String PREF_KEY_ETAG = "etag";
    /**
     * Pages the launcher shows; each load clears and refills them rather than merging.
     */
    private List<PageInfo> mList;
    /**
     * Etag stored before the latest remote response was handled. It is written on the io thread in
     * doOnNext and compared on the main thread with the stored etag to tell whether a new layout
     * was saved.
     */
    private String mLastEtag;
    private SharedPreferences mPageCachePref;

    public PageLayoutProvider() {
        mList = new ArrayList<>();
        mLastEtag = "";
        // Preferences are private to the app and opened once per instance; cacheEtag commits
        // synchronously, so a later getCacheEtag on any thread sees the new value.
        mPageCachePref = AppContext.getAppContext().getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Empties each row, then each page, then the list, so page and row objects still held
     * elsewhere are left empty too; null rows are skipped.
     */
    public void clear() {
        for (int i = 0; i < mList.size(); i++) {
            PageInfo pageInfo = mList.get(i);
            for (int j = 0; j < pageInfo.getSize(); j++) {
                if (pageInfo.getItem(j) != null) {
                    pageInfo.getItem(j).clear();
                }
            }
            pageInfo.clear();
        }
        mList.clear();
    }

    public int getPageSize() {
        return mList.size();
    }

    /**
     * Returns null for any position outside 0..size-1, e.g. pos 3 when there are three pages.
     */
    public PageInfo getPageInfo(int pos) {
        if (pos < getPageSize() && pos >= 0) {
            return mList.get(pos);
        }
        return null;
    }

    private void addPageInfo(PageInfo pageInfo) {
        mList.add(pageInfo);
    }

    /**
     * A null list adds nothing, which leaves no pages after a preceding clear.
     */
    private void addAllPageInfo(List<PageInfo> data) {
        if (data != null) {
            mList.addAll(data);
        }
    }

    private List<PageInfo> getListData() {
        return mList;
    }

    /**
     * Writes with a synchronous commit and returns whether it succeeded; false if preferences were
     * never opened.
     */
    private boolean cacheEtag(String etag) {
        boolean result = false;
        if (mPageCachePref != null) {
            result = mPageCachePref.edit().putString(PREF_KEY_ETAG, etag).commit();
        }
        LogUtil.d("cacheEtag-->" + result);
        return result;
    }

    /**
     * Gives an empty string when nothing is stored.
     */
    public String getCacheEtag() {
        String etag = "";
        if (mPageCachePref != null) {
            etag = mPageCachePref.getString(PREF_KEY_ETAG, "");
        }
        LogUtil.d("getCacheEtag-->" + etag);
        return etag;
    }

    /**
     * 加载页面数据
     * 1- 缓存的etag 不为空，则先异步返回cache数据
     * 2- 再读取网络，远程的etag 与缓存的不一样时刷新并回调
     */
    public void loadData(OnQueryDataCallback callBack) {
        registerToken(callBack);
    }

    private void registerToken(OnQueryDataCallback callback) {
        // The token must be refreshed before the request is built, because loadRemoteLayout reads
        // getToken() while building the request.
        if (TokenManager.getInstance().isExpires()) {
            TokenManager.getInstance().refreshToken(new TokenManager.OnRequestTokenCallback() {
                @Override
                public void onSuccess(String token) {
                    // Cached pages load only when an etag is stored, so a first run, or one after
                    // a token failure, waits for the network. The local load and the remote
                    // request run at once, so onSuccess can fire twice: once for the cache and
                    // again if the remote etag differs.
                    if (!TextUtils.isEmpty(getCacheEtag())) {
                        asyncLoadLocalData(callback);
                    }
                    loadRemoteLayout(callback);
                }

                @Override
                public void onFail(int code, String msg) {
                    Log.e(TAG, "register token fail . code:" + code + ", msg:" + msg);
                    if (callback != null) {
                        // Clearing the etag makes the next load skip the cache file until a remote
                        // layout is saved again.
                        cacheEtag("");
                        callback.onFailed(-1, msg);
                    }

                }
            });
        } else {
            if (!TextUtils.isEmpty(getCacheEtag())) {
                asyncLoadLocalData(callback);
            }
            loadRemoteLayout(callback);
        }
    }

    /**
     * Synchronous variant: rebuilds the pages from the cache file on the caller's thread, with no
     * token check, network request or callback.
     */
    public void loadData() {
        clear();
        PagerLayoutBean pagerLayoutBean = loadLocalPageInfo();
        // Content that parses to null leaves no pages.
        if (pagerLayoutBean != null) {
            addAllPageInfo(wrapperPageBean(pagerLayoutBean.getData(), pagerLayoutBean.getEtag()));
        }
    }

    /**
     * Requests the test layout, maps each response to a RowInfo around a new empty page and
     * subscribes with no observer. Of the two subscribeOn calls, the one nearest the source, the
     * new thread, takes effect.
     */
    private void loadNetworkData() {
        RetrofitServiceManager.getInstance().createHttpService(PagerDataService.class)
                .getTestPagerLayout()
                .subscribeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .map(new Function<PagerLayoutBean, RowInfo>() {

                    @Override
                    public RowInfo apply(PagerLayoutBean pagerLayoutBean) throws Exception {
                        RowInfo rowInfo = new RowInfo(new PageInfo());
                        return rowInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<RowInfo>() {

                    @Override
                    public void accept(RowInfo rowInfo) throws Exception {
                    }
                })
                .subscribe();
    }

    /**
     * Layout endpoint: the host from RetrofitServiceManager with /v3/schedule appended.
     */
    private String getUrl(){
        return RetrofitServiceManager.getInstance().getDpHostUrl()+"/v3/schedule";
    }

    private void loadRemoteLayout(OnQueryDataCallback callback) {
        // The software version is passed twice, filling two request parameters.
        Observable<PagerLayoutBean> observable = RetrofitServiceManager.getInstance().createHttpService(PagerDataService.class)
                .getPagerLayout(getUrl(), TokenManager.getInstance().getToken(),
                        DeviceManager.getInstance().getProjectId(), DeviceManager.getInstance().getClientType(),
                        DeviceManager.getInstance().getLanguage(), DeviceManager.getInstance().getUserId(),
                        DeviceManager.getInstance().getSoftwareVersion(), DeviceManager.getInstance().getSoftwareVersion(),
                        DeviceManager.getInstance().getAndroidVersion(), DeviceManager.getInstance().getAppVersion());
        LogUtil.d(getUrl()
                + " "+ DeviceManager.getInstance().getProjectId() + " "+ DeviceManager.getInstance().getClientType()
                + " "+ DeviceManager.getInstance().getLanguage() + " "+ DeviceManager.getInstance().getUserId()
                + " "+ DeviceManager.getInstance().getSoftwareVersion() + " "+ DeviceManager.getInstance().getSoftwareVersion()
                + " "+ DeviceManager.getInstance().getAndroidVersion() + " "+ DeviceManager.getInstance().getAppVersion());
        // Cache writing in doOnNext runs on the io scheduler. The callbacks, and the page list
        // they update, run on the main thread.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<PagerLayoutBean>() {
                    @Override
                    public void accept(PagerLayoutBean pagerLayoutBean) throws Exception {
                        LogUtil.d("loadRemoteLayout--doOnNext-->" + Thread.currentThread().getName());
                        PagerLayoutBean.DataBean dataBeans = pagerLayoutBean.getData();
                        String etag = pagerLayoutBean.getEtag();
                        // Read before the save below, so it keeps the previous layout's etag. For
                        // example, stored "a" and remote "b": the layout is saved, the store now
                        // holds "b", and onNext and onComplete both see a change.
                        mLastEtag = getCacheEtag();
                        LogUtil.d("loadRemoteLayout-->code=" + pagerLayoutBean.getCode()
                                + ", etag=" + etag + ", lastEtag=" + mLastEtag);
                        // Only a 200 response with data and a non-empty etag different from the
                        // stored one is written. Otherwise the stored etag still equals mLastEtag
                        // and the main-thread handlers do nothing.
                        if (pagerLayoutBean.getCode() == 200) {
                            if (dataBeans != null && !TextUtils.isEmpty(etag)) {
                                if (!etag.equals(mLastEtag)) {
                                    savePageInfoToLocal(pagerLayoutBean);
                                }
                            }
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PagerLayoutBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtil.d("onSubscribe-->" + Thread.currentThread().getName());
                    }

                    @Override
                    public void onNext(PagerLayoutBean pagerLayoutBean) {
                        LogUtil.d("onNext-->" + Thread.currentThread().getName());
                        // A new layout replaces the pages here, on the main thread that reads them.
                        if (!mLastEtag.equals(getCacheEtag())) {
                            clear();
                            addAllPageInfo(wrapperPageBean(pagerLayoutBean.getData(), pagerLayoutBean.getEtag()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from the request or from doOnNext, including the cache
                        // write, ends here and reaches the callback with status -1.
                        LogUtil.d("onError-->" + e.toString());
                        if (callback != null) {
                            callback.onFailed(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d("onComplete-->" + Thread.currentThread().getName());
                        // onSuccess fires only when a new layout was saved; an unchanged etag or a
                        // non-200 code completes silently, leaving the pages from the cache load.
                        if ((callback != null) && (!mLastEtag.equals(getCacheEtag()))) {
                            LogUtil.d("两个etag不想相同刷新界面");
                            callback.onSuccess();
                        }
                    }
                });
    }

    /**
     * Returns an empty list for null data or a null page list, never null. Each ListBean becomes
     * one page named after its navigation entry, and every page carries the response etag.
     */
    private List<PageInfo> wrapperPageBean(PagerLayoutBean.DataBean data, String etag) {
        List<PageInfo> result = new ArrayList<>();
        if (data == null) return result;
        List<PagerLayoutBean.DataBean.ListBean> listBeans = data.getList();
        if (listBeans == null) return result;

        RowInfo.calculationColumnHeight(RowInfo.calculationColumnWidth());

        // App tile width and height are computed once per response and shared by app rows and the
        // native input row.
        int appsW = RowInfo.calculationAppsWidth();
        int appsH = RowInfo.calculationAppsHeight(appsW);


        for (PagerLayoutBean.DataBean.ListBean bean : listBeans) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.setName(bean.getNavigation());
            pageInfo.setEtag(etag);
            List<PagerLayoutBean.DataBean.ListBean.ItemsBeanX> itemsBeanXES = bean.getItems();
            // A page with no item groups is still added, empty.
            if (itemsBeanXES == null) {
                result.add(pageInfo);
                continue;
            }
            for (PagerLayoutBean.DataBean.ListBean.ItemsBeanX itemX : itemsBeanXES) {
                RowInfo rowInfo = new RowInfo(pageInfo);
                rowInfo.setTitle(itemX.getTitle());
                String layout = itemX.getLayout();
                // Only this layout name switches a row to horizontal; any other value keeps the
                // RowInfo default.
                if ("X4Horizontal".equals(layout)) {
                    rowInfo.setLayoutMode(RowInfo.LayoutMode.HORIZONTAL);
                }
                // Unknown and null type strings map to 3, so every row here gets one of 0, 2, 3 or
                // 5.
                int type = convertType(itemX.getType());
                rowInfo.setItemType(type);

                int horizontal = itemX.getHorizontal();
                int vertical = itemX.getVertical();
                // Span count starts as the vertical count; app rows override it with 6 below, and
                // source rows size their children from it.
                rowInfo.setSpanCount(vertical);
                // A zero total falls back to the grid size, e.g. horizontal 4 and vertical 2 give
                // 8 children.
                rowInfo.setChildCount(itemX.getTotal() == 0 ? horizontal * vertical : itemX.getTotal());
                PagerLayoutBean.DataBean.ListBean.ItemsBeanX.ExtBean ext = itemX.getExt();
                // Source, category and keyword stay unset when ext is null; the source set here
                // later selects the pending type of source items.
                if (ext != null) {
                    rowInfo.setSource(ext.getSource());
                    rowInfo.setCategory(ext.getCategory());
                    rowInfo.setKeyword(ext.getKeyword());
                    rowInfo.setFocusPosition(0); // default focus position
                }

                //确定Item 尺寸
                if (type == 0) {
                    // App rows use the shared app tile size and six columns whatever the vertical
                    // count.
                    rowInfo.setChildWidth(appsW);
                    rowInfo.setChildHeight(appsH);
                    rowInfo.setSpanCount(6);
                }else if (3 == type) {
                    // Source rows split the column width by the span count and derive the height
                    // from that width.
                    int width = RowInfo.calculationColumnWidth(rowInfo.getSpanCount());
                    int height = RowInfo.calculationColumnHeight(width);
                    rowInfo.setChildWidth(width);
                    rowInfo.setChildHeight(height);
                }else if (2 == type) {
                    // Banner rows get no child size; the ucfennel id from sspext is handed to
                    // addBanner.
                    String uc = itemX.getSspext().getUcfennel_id();
                    addBanner(pageInfo, uc);

                }else if (5 == type) {
                    // Gallery rows use a heat-view width for three columns and a height of that
                    // width times 0.5721393.
                    int width = RowInfo.calculationHeatViewWidth(3);
                    int height = RowInfo.calculationHeight(width, 0.5721393f);
                    rowInfo.setChildWidth(width);
                    rowInfo.setChildHeight(height);
                }else {
                    int width = RowInfo.calculationColumnWidth(rowInfo.getSpanCount());
                    int height = RowInfo.calculationColumnHeight(width);
                    rowInfo.setChildWidth(width);
                    rowInfo.setChildHeight(height);
                }


                List<PagerLayoutBean.DataBean.ListBean.ItemsBeanX.ItemsBean> items = itemX.getItems();
                // A group with no items still adds its row but skips the extra rows added below.
                if (items == null) {
                    pageInfo.addRow(rowInfo);
                    continue;
                }
                PagerLayoutBean.DataBean.ListBean.ItemsBeanX.ItemsBean itemsBeans;
                for (int k = 0; k < items.size(); k++) {
                    itemsBeans = items.get(k);
                    PagerLayoutBean.DataBean.ListBean.ItemsBeanX.ItemsBean.ThumbnailsBean thumbnailBean = itemsBeans.getThumbnails();
                    // Item size comes from the default thumbnail, not from the row's child size
                    // set above.
                    int w = thumbnailBean.getDefaultX().getW();
                    int h = thumbnailBean.getDefaultX().getH();
                    final ItemInfo itemInfo = new ItemInfo(rowInfo);
                    itemInfo.setTitle(itemsBeans.getTitle());
                    itemInfo.setDescription(itemsBeans.getRelated());
                    itemInfo.setWidth(w);
                    itemInfo.setHeight(h);
                    // Without a default url the item keeps no image uri.
                    if (thumbnailBean.getDefaultX().getUrl() != null) {
                        itemInfo.setImgUri(Uri.parse(thumbnailBean.getDefaultX().getUrl()));
                    }
                    setItemType(type, rowInfo.getSource(), itemInfo, itemsBeans);
                    rowInfo.addItem(itemInfo);
                }
                pageInfo.addRow(rowInfo);
                // After the first app row on a page, and only while the page has no input row, the
                // native input row is added, then recent and favorite rows when their stores hold
                // records, in that order after the app row.
                if(type==0&&!pageInfo.isExistInputRow()) {
                    addNewNativeRow(pageInfo, appsW, appsH);
                    // Recent and favorite rows share a width from calculationRecentColumnWidth and
                    // a height derived from it.
                    int with = RowInfo.calculationRecentColumnWidth();
                    int height = RowInfo.calculationColumnHeight(with);
                    if(RecentManager.getInstance().queryRecords().size()>0) {
                        addRecentInfo(pageInfo, with, height);
                    }
                    if(FavoriteManager.getInstance().queryRecords().size()>0)
                    {
                        addFavoriteRow(pageInfo, with, height);
                    }
                }
            }
            result.add(pageInfo);
        }

        return result;
    }

    /**
     * Picks how an item opens and fills its type, related and source. Gallery items take the
     * pending type from their jump field; source items take it from the row source (2, 3, or 1
     * otherwise); every other type gets 0.
     */
    private void setItemType(int type, String source, ItemInfo itemInfo, PagerLayoutBean.DataBean.ListBean.ItemsBeanX.ItemsBean itemsBean){
        if (5 == type) {
            itemInfo.setPendingType(convertPendingType(itemsBean.getJump()));
        } else if (3 == type) {
            if(ItemInfo.isYoutubeSource(source)) {
                itemInfo.setPendingType(2);
            }else if(ItemInfo.isPrimeVideoSource(source)) {
                itemInfo.setPendingType(3);
            }else {
                itemInfo.setPendingType(1);
            }
        }else {
            itemInfo.setPendingType(0);
        }
        // The row type is set first; gallery items then replace it with their own converted type
        // string, so a gallery item of type "app" becomes 0.
        itemInfo.setType(type);
        itemInfo.setRelated(itemsBean.getRelated());
        if (type == 0) {
            // App items keep their package name in related, replacing the related text set just
            // above.
            itemInfo.setRelated(itemsBean.getPkg());
        } else if (5 == type) {
            itemInfo.setType(convertType(itemsBean.getType()));
            itemInfo.setSource(itemsBean.getJump());
        }
    }

    /**
     * Row type 4 with four columns, filled from the recent records.
     */
    private void addRecentInfo(PageInfo pageInfo,int w,int h){
        RowInfo rowInfo = new RowInfo(pageInfo);
        rowInfo.setTitle("Recent");
        rowInfo.setItemType(4);
        rowInfo.setSpanCount(4);
        rowInfo.setChildWidth(w);
        rowInfo.setChildHeight(h);
        addRecentInfo(rowInfo);
        pageInfo.addRow(rowInfo);
    }

    /**
     * Same shape as the recent row, but with row type 7 and filled from the favorite records.
     */
    private void addFavoriteRow(PageInfo pageInfo,int w,int h) {
        RowInfo rowInfo = new RowInfo(pageInfo);
        rowInfo.setTitle("Favorite");
        rowInfo.setItemType(7);
        rowInfo.setSpanCount(4);
        rowInfo.setChildWidth(w);
        rowInfo.setChildHeight(h);
        addFavoriteInfo(rowInfo);
        pageInfo.addRow(rowInfo);
    }

    /**
     * Only the first four records become items, in the order queryRecords returns them; later ones
     * are passed over.
     */
    private void addRecentInfo(RowInfo rowInfo){
        List<RecentBean>list=RecentManager.getInstance().queryRecords();
        for(int i=0;i<list.size();i++){
            if(i<4){
                RecentBean recentBean=list.get(i);
                VideoInfo videoInfo=new VideoInfo(rowInfo);
                videoInfo.setTitle(recentBean.getVideoTitle());
                videoInfo.setImgUri(Uri.parse(recentBean.getImageURL()));
                videoInfo.setSource(recentBean.getVideoSource());
                videoInfo.setVideoId(recentBean.getVideoID());
                rowInfo.addItem(videoInfo);
            }
        }
    }

    /**
     * Like addRecentInfo: the first four favorite records become items and the rest are passed
     * over.
     */
    private void addFavoriteInfo(final RowInfo rowInfo){
        List<FavoriteBean> list=FavoriteManager.getInstance().queryRecords();
        for(int i=0;i<list.size();i++){
            if(i<4){
                FavoriteBean queryRecordBean=list.get(i);
                VideoInfo videoInfo=new VideoInfo(rowInfo);
                videoInfo.setTitle(queryRecordBean.getVideoTitle());
                videoInfo.setImgUri(Uri.parse(queryRecordBean.getImageURL()));
                videoInfo.setSource(queryRecordBean.getVideoSource());
                videoInfo.setVideoId(queryRecordBean.getVideoID());
                rowInfo.addItem(videoInfo);
                LogUtil.d("addFavoriteInfo = "+queryRecordBean.getVideoTitle());
            }
        }
    }

    /**
     * Row type 1 with six columns and the app tile size, with no title, holding native input
     * entries.
     */
    private void addNewNativeRow(PageInfo pageInfo,int w,int h){
        RowInfo rowInfo = new RowInfo(pageInfo);
        rowInfo.setItemType(1);
        rowInfo.setSpanCount(6);
        rowInfo.setChildWidth(w);
        rowInfo.setChildHeight(h);
        addNativeInfo(rowInfo);
        pageInfo.addRow(rowInfo);
    }

    /**
     * Loads the input list if it is empty, then adds at most six entries: nine inputs give six,
     * three give three.
     */
    private void addNativeInfo(RowInfo rowInfo){
        if(NativeInputManager.getInstance().getSize()<1){
            NativeInputManager.getInstance().loadData();
        }
        int color = NativeInputManager.getInstance().getSize() > 6 ? 6 : NativeInputManager.getInstance().getSize();
        for(int i=0;i<color;i++){
            rowInfo.addItem(NativeInputManager.getInstance().getInputInfo(i));
        }
    }

    /**
     * Builds a row of type 2 whose source is the banner id.
     */
    private void addBanner (PageInfo pageInfo, String ucId){
        Log.i(TAG, "addBanner-->Ucfennel id = " + ucId);
        RowInfo rowInfo = new RowInfo(pageInfo);
        rowInfo.setItemType(2);
        rowInfo.setSource(ucId);
    }

    /**
     * Maps a type string to a row type: "app" 0, "gallery" 5, "ad_dp" or "banner" 2, "soruce" and
     * anything else, null included, 3.
     */
    private int convertType(String type){
        if("app".equals(type)){
            return 0;
        }else if("soruce".equals(type)){
            return 3;
        }else if("gallery".equals(type)){
            return 5;
        }else if("ad_dp".equals(type)||"banner".equals(type)){
            return 2;
        }
        return 3;
    }

    /**
     * Maps a jump value to a pending type, checked in order: "APP" 1, "WebSite" 0, a YouTube
     * source 2, a Prime Video source 3, anything else 0.
     */
    private int convertPendingType(String type){
        int pendingType = 0;
        if("APP".equals(type)){
            pendingType = 1;
        }else if("WebSite".equals(type)){
            pendingType = 0;
        }else if(ItemInfo.isYoutubeSource(type)){
            pendingType = 2;
        }else if(ItemInfo.isPrimeVideoSource(type)){
            pendingType = 3;
        }
        return pendingType;
    }

    /**
     * Builds five pages of six rows with five sample items each in a local list, then logs an
     * elapsed time; the list is not added to the provider.
     */
    public void testSavePageList() {
        List<PageInfo> pageInfoList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.setName("page-" + i);
            for (int j = 0; j < 6; j++) {
                RowInfo rowInfo = new RowInfo(pageInfo);
                rowInfo.setChildHeight(20);
                rowInfo.setChildWidth(30);
                rowInfo.setSource("source-" + j);
                rowInfo.setItemType(j);
                rowInfo.setKeyword("keyword-" + j);
                rowInfo.setCategory("category-" + j);
                rowInfo.setSpanCount(j);
                rowInfo.setTitle("title-" + j);
                rowInfo.setLayoutMode(RowInfo.LayoutMode.HORIZONTAL);

                for (int m = 0; m < 5; m++) {
                    ItemInfo itemInfo = new ItemInfo(rowInfo);
                    itemInfo.setPendingType(m);
                    itemInfo.setSource("source-" + m);
                    itemInfo.setType(m);
                    itemInfo.setImgUri(Uri.parse("https:www.aa" + m));
                    itemInfo.setRelated("related-" + m);
                    itemInfo.setTitle("title-" + m);
                    rowInfo.addItem(itemInfo);
                }
                pageInfo.addRow(rowInfo);
            }
            pageInfoList.add(pageInfo);
        }


        long start = System.currentTimeMillis();
        long timeOffset = System.currentTimeMillis() - start;
        Log.i(TAG, "testSavePageList-->time=" + timeOffset);
    }


    /**
     * The etag is committed before the file write; onNext and onComplete compare the stored etag
     * with mLastEtag, not the file contents. The whole response bean is written as one JSON
     * string, replacing the file's previous contents.
     */
    private boolean savePageInfoToLocal(PagerLayoutBean pagerLayoutBean) {
        cacheEtag(pagerLayoutBean.getEtag());
        long start = System.currentTimeMillis();
        String pageListStr = JSONObject.toJSONString(pagerLayoutBean);
        File file = getPageCacheFile();
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (pw != null) {
            pw.write(pageListStr);
            pw.flush();
            pw.close();
        }
        long offset = System.currentTimeMillis() - start;
        Log.i(TAG, "savePageInfoToLocal-->time=" + offset);
        return true;
    }

    /**
     * Returns an empty bean when the file is missing or the JSON is invalid, and null only when
     * parsing yields null. An empty bean gives wrapperPageBean no data, so no pages.
     */
    private PagerLayoutBean loadLocalPageInfo() {
        PagerLayoutBean pagerLayoutBean = new PagerLayoutBean();
        try (JSONReader reader = new JSONReader(new FileReader(getPageCacheFile()))) {
            String pageListStr = reader.readString();
            pagerLayoutBean = JSON.parseObject(pageListStr, PagerLayoutBean.class);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "loadLocalPageInfo-->" + e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, "loadLocalPageInfo-->" + e.getMessage());
        }

        return pagerLayoutBean;

    }

    /**
     * Logs every page, row and item, nested in that order.
     */
    private void logList(List<PageInfo> data) {
        for (int i = 0; i < data.size(); i++) {
            PageInfo page = data.get(i);
            Log.i(TAG, "page-->i=" + i + ", " + page);
            for (int j = 0; j < page.getSize(); j++) {
                RowInfo row = page.getItem(j);
                Log.i(TAG, "rowinfo-->j=" + j + ", " + row);
                for (int m = 0; m < row.getSize(); m++) {
                    Log.i(TAG, "iteminfo-->m=" + m + ", " + row.getItem(m));
                }
            }

        }
    }

    /**
     * Adds no members to Observer.
     */
    public interface MyObserver<T> extends Observer<T> {
    }


    /**
     * Reads and builds the pages off the main thread, then replaces the list and calls onSuccess
     * on the main thread even when the list is null, which leaves no pages.
     */
    private void asyncLoadLocalData(final OnQueryDataCallback callBack) {
        LogUtil.d("asyncLoadLocalData-->");
        new AsyncTask<String, Integer, List<PageInfo>>() {
            @Override
            protected List<PageInfo> doInBackground(String... params) {
                PagerLayoutBean pagerLayoutBean = loadLocalPageInfo();
                List<PageInfo> list = null;
                if (pagerLayoutBean != null) {
                    list = wrapperPageBean(pagerLayoutBean.getData(), pagerLayoutBean.getEtag());
                } else {
                    LogUtil.d("null");
                    // A null parse result replaces the stored etag with a fixed value, so the next
                    // remote response whose etag differs from it is saved and applied.
                    cacheEtag("000000000000000");
                }
                return list;
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(List<PageInfo> pageInfos) {
                clear();
                addAllPageInfo(pageInfos);
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        }.execute("");

    }



    /**
     * Both onSuccess call sites run on the main thread; onFailed gets -1 at every call here, from
     * a token failure or a request error.
     */
    public interface OnQueryDataCallback {
        void onSuccess();

        void onFailed(int statusCode, String message);

    }

    /**
     * Ensures the PageCache folder exists and that the file exists as a plain file, creating it
     * empty if needed, so readers and writers get an existing path. A directory at the file path
     * is deleted first.
     */
    private File getPageCacheFile() {
        File parent = new File(AppContext.getAppContext().getCacheDir(), "PageCache");
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File file = new File(parent, CACHE_FILE_NAME);
        if (file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "createNewFile " + e.getMessage());
            }
        }
        return file;
    }
}
