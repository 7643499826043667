/*
 * Full-screen, swipeable viewer for the chat pictures around one message. It reads the opened
 * message and an optional message list from the intent, then flattens each non-recalled chat image
 * message, and each picture inside rich-text messages, into one ordered list of download task ids.
 * The pager opens on the picture that was tapped. Each page is filled on an io thread that looks
 * up the task's file state, starts a download when needed and offers a check-original button for
 * compressed pictures. Download progress, completion and errors come back as EventBus events to an
 * inner listener that maps task ids to page positions and redraws those pages.
 */
package com.branoro.activity;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.drarezo.decorate.WaterMarkHelperKt;
import com.branoro.adapter.ChatAdapter;
import com.branoro.adapter.holder.ChatMessageHelper;
import com.branoro.bean.MyFavoritesBean;
import com.branoro.bean.ToastBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.utils.FileUtil;
import com.branoro.common.sdk.util.MideaImageInfo;
import com.branoro.commonui.widget.HackyViewPager;
import com.branoro.connect.R;
import com.branoro.glide.GlideApp;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.FileDAO;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransFileInfoEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.events.MessageRecallEvent;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMMessage.DeliveryState;
import com.branoro.im.sdk.model.IMMessage.ElementFile;
import com.branoro.im.sdk.model.IMMessage.ElementRichText;
import com.branoro.im.sdk.network.file.FileBean;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.MessageType.SubType;
import com.branoro.utils.GalleryUtil;
import com.branoro.widget.ActionSheet;
import com.branoro.widget.ActionSheet.ActionItem;
import com.branoro.widget.ActionSheet.ActionSheetListener;
import com.branoro.widget.watermark.WaterMarkDrawable;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Needs the current-message extra: afterViews dereferences curMessage without a null check, so
 * opening the viewer without it fails in onCreate.
 */
public class PhotoViewerActivity extends McBaseActivity {

    /**
     * Intent extra keys read by injectExtras. MESSAGES_EXTRA and CUR_MESSAGE_EXTRA carry
     * Serializable IMMessage objects, RICH_IMG_POS_EXTRA carries a Serializable Integer, and
     * FROM_EXTRA carries a string that showActionSheet compares with FROM_CHAT_IMAGE.
     */
    public static final String MESSAGES_EXTRA = "messages";
    public static final String CUR_MESSAGE_EXTRA = "curMessage";
    public static final String RICH_IMG_POS_EXTRA = "richImgPos";
    public static final String FROM_CHAT_IMAGE = "chat_image";
    public static final String FROM_FAV_IMAGE = "fav_image";
    public static final String FROM_EXTRA = "from";

    @BindView(R.id.photo_view_pager)
    HackyViewPager photo_view_pager;
    @BindView(R.id.pager_number)
    TextView pager_number;
    @BindView(R.id.check_origin)
    TextView check_origin;
    @BindView(R.id.photo_content)
    FrameLayout mContent;
    /**
     * Index into curMessage's element list of the opened picture, resolved in afterViews from
     * richImgPos. While it stays -1, handleData falls back to matching by task id.
     */
    private Integer realPos = -1;//大图打开指定位置
    IMMessage curMessage;
    ArrayList<IMMessage> messages;
    /**
     * Ordinal of the picture among the rich-text elements that carry a task id, not a raw element
     * index; it stays -1 unless the extra was sent.
     */
    Integer richImgPos = -1;
    String from;
    /**
     * Action-sheet entries as string resource ids. showActionSheet removes entries from this list
     * in place, so the filtering persists for later openings of the sheet.
     */
    ArrayList<Integer> photo_view_action_more_res_array;
    /**
     * Pager index of the opened picture, set by handleData.
     */
    private int curPos = -1;//当前图片的位置，-1则是没有
    private PhotoPageAdapter adapter;
    /**
     * Flattened pager model with one ImageItem per picture, in message order. It is filled on an
     * io thread in handleData before refreshView attaches the adapter, and is afterwards read by
     * pager position.
     */
    private List<ImageItem> images;
    /**
     * Task id of the opened picture; it is also the only task whose progress events onEventLoading
     * reflects.
     */
    private String curTaskId;
    /**
     * Lets instantiateItem trigger the initial page load exactly once; later pages load from
     * onPageSelected.
     */
    private boolean hasLoadedCurPage = false;//当前的图片是否局部已做了下载处理
    private ChatAdapter chatAdapter;
    private FileManager fileManager;
    private ImageLoaderListener imageLoaderListener;
    /**
     * Watermark overlay, null when there is no watermark text. It is passed to the gallery saver
     * and checked when showing normal images, whether or not it is drawn as the foreground.
     */
    private Drawable waterDrawable=null;
    @Override
    public int getStatusBarColor() {
        return R.color.transparent;

    }

    @Override
    public boolean hasActionbar() {
        return false;
    }

    @Override
    protected boolean isOverlay() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The fullscreen flag is set before super.onCreate and before the layout is attached;
        // finish clears it again before closing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ButterKnife.bind(this);
        injectExtras();
        //添加即时通讯相关的更多选择操作
        photo_view_action_more_res_array = new ArrayList<>();
        photo_view_action_more_res_array.add(R.string.photo_view_action_more_transfer);
        photo_view_action_more_res_array.add(R.string.photo_view_action_more_save);
        photo_view_action_more_res_array.add(R.string.photo_view_action_more_star);
        // The watermark text alone decides whether a drawable exists; the access check below only
        // decides whether it is drawn over the pager. When access is granted but no text exists,
        // setForeground receives null.
        String waterMarkStr = WaterMarkHelperKt.getImageWaterMark();
        if (!TextUtils.isEmpty(waterMarkStr)) {
            waterDrawable=new WaterMarkDrawable(waterMarkStr);
        }

        if (UserAppAccessBean.getInstance().hasImageWaterMark()) {
            mContent.setForeground(waterDrawable);
        }

        afterViews();
    }

    /**
     * Each extra is read only when present, so fields otherwise keep their defaults: null messages
     * and a richImgPos of -1. The casts assume the sender stored the types described on the key
     * constants.
     */
    private void injectExtras(){
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey(CUR_MESSAGE_EXTRA)){
                curMessage = (IMMessage)bundle.getSerializable(CUR_MESSAGE_EXTRA);
            }
            if(bundle.containsKey(MESSAGES_EXTRA)){
                messages = (ArrayList<IMMessage>)bundle.getSerializable(MESSAGES_EXTRA);
            }
            if(bundle.containsKey(RICH_IMG_POS_EXTRA)){
                richImgPos = (Integer)bundle.getSerializable(RICH_IMG_POS_EXTRA);
            }
            if(bundle.containsKey(FROM_EXTRA)){
                from = bundle.getString(FROM_EXTRA);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters the listener registered in afterViews. chatAdapter is null for a recalled
        // message, because afterViews never creates it in that case.
        EventBus.getDefault().unregister(imageLoaderListener);
        if(chatAdapter!=null)
            chatAdapter.unRegisterListener();
        super.onDestroy();
    }

    /**
     * Two outcomes. A recalled message only shows the dialog, leaving the pager, adapter,
     * fileManager and images unset. Otherwise the method resolves which picture to open, registers
     * the event listener and starts building the page list.
     */
    private void afterViews() {
        View v = findViewById(R.id.photo_view_action_more);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }

        imageLoaderListener = new ImageLoaderListener();
        curMessage.serial();
        if (curMessage.getDeliveryStateType() == DeliveryState.MSG_RECALL) {//被撤回的消息
            showDialog();
        } else {

            // Walks the elements, counting only those with a task id, until it reaches the
            // richImgPos-th one; realPos keeps that element's index. Example: for elements [text,
            // image A, text, image B] with richImgPos 1, index 1 drops temp to 0, then index 3
            // sets curTaskId to B's id and realPos to 3. The loop stops at the first hit because
            // curTaskId becomes non-empty.
            if (curMessage.getElementContents() != null && richImgPos != null) {
                if (richImgPos >= 0 && richImgPos < curMessage.getElementContents().size()) {
                    int temp = richImgPos;
                    int i = 0;
                    do {
                        String tempTaskId = curMessage.getElementContents().get(i).taskId;
                        if (!TextUtils.isEmpty(tempTaskId)) {
                            if (temp == 0) {
                                curTaskId = tempTaskId;
                                realPos = i;
                            } else {
                                temp--;
                            }
                        }
                        i++;
                    } while (TextUtils.isEmpty(curTaskId) && i < curMessage.getElementContents().size());

                }

            }
            // Falls back to the message's own task id when richImgPos was out of range or selected
            // nothing.
            if (TextUtils.isEmpty(curTaskId))
                curTaskId = curMessage.serialTaskId();

            // Registered before handleData so that download events started by the first page load
            // can be routed to their page.
            EventBus.getDefault().register(imageLoaderListener);
            fileManager = MIMClient.getManager(FileManager.class);
            images = new ArrayList<PhotoViewerActivity.ImageItem>();
            adapter = new PhotoPageAdapter(PhotoViewerActivity.this);
            // ChatAdapter supplies the message list to handleData and shownMessage when no
            // MESSAGES_EXTRA was given.
            chatAdapter = new ChatAdapter(context);
            handleData();
        }

    }

    /**
     * Posted to the UI thread because onEvent calls it from an EventBus background thread. Both
     * the OK button and any dismissal close the viewer, so a recalled picture does not stay on
     * screen.
     */
    public void showDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog mDialog =  new AlertDialog.Builder(PhotoViewerActivity.this)
                        .setMessage(R.string.mc_image_msg_recalled)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        })
                        .create();
                mDialog.show();
            }
        });
    }

    /**
     * Parses the recall body as JSON whose mids field is itself a JSON array of message ids. It
     * shows the recall dialog when one of them equals the open message's mid; for example, mids
     * ["a","b"] with a curMessage mid of b triggers the dialog. Any parse error ends in the catch
     * and is only printed.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageRecallEvent recallEvent){
        String body = recallEvent.body;
        // The event is ignored unless the body is non-empty and the open message has a task id.
        if (!TextUtils.isEmpty(body) && curMessage != null && !TextUtils.isEmpty(curMessage.getTaskId())) {
            try {
                JSONObject object  = new JSONObject(body);
                String mids = object.optString("mids");
                Gson gson = new Gson();
                String []mys = gson.fromJson(mids,String[].class);
                for (String s:
                     mys) {
                    if (TextUtils.equals(s, curMessage.getMid())) {
                        showDialog();
                        return;
                    }
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds images and curPos on an io thread, then calls refreshView on the main thread.
     * bindUntilEvent drops the result if the activity is destroyed first. The counter pos advances
     * only when a picture is added, so it lines up with positions in images.
     */
    private void handleData() {

        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<IMMessage> msgs = messages;
                if(msgs==null){
                    msgs = chatAdapter.getMsgList();
                }
                int pos = 0;
                for (IMMessage message : msgs) {
                    // Recalled and non-chat messages contribute no pages, so pager positions skip
                    // them.
                    if (message.getType() == MessageType.MESSAGE_CHAT.getTypeValue() && message.getDeliveryStateType() != DeliveryState.MSG_RECALL) {
                        SubType subType = message.getMessageSubType();
                        if (subType == SubType.MESSAGE_CHAT_IMAGE) {
                            ElementFile imageElement = message.getElementImage();
                            ImageItem imageItem = new ImageItem();
                            imageItem.taskId = imageElement.taskId;
                            imageItem.fileSize = imageElement.fSize;
                            images.add(imageItem);
                            // A plain image message is matched by message id and task id together.
                            if (curMessage.getId() == message.getId() && TextUtils.equals(curTaskId, imageElement.taskId)) {
                                curPos = pos;
                            }
                            ++pos;
                        } else if (subType == SubType.MESSAGE_CHAT_RICHTEXT) {
                            List<ElementRichText> contents = message.getElementContents();
                            if (contents != null) {
                                int index = 0;
                                for (ElementRichText content : contents) {
                                    if (!TextUtils.isEmpty(content.taskId)) {
                                        ImageItem imageItem = new ImageItem();
                                        imageItem.taskId = content.taskId;
                                        imageItem.fileSize = content.fSize;
                                        images.add(imageItem);
                                        // Once the opened picture has been located, later
                                        // rich-text pictures are still added as pages but are no
                                        // longer matched.
                                        if (curPos != -1) {
                                            continue;
                                        }
                                        // Within the opened message, a valid realPos picks the
                                        // picture by element index, which tells apart two elements
                                        // sharing a task id. Without a valid realPos, the first
                                        // element whose task id equals curTaskId is taken.
                                        if (curMessage.getId() == message.getId() && realPos != null && realPos >= 0 && realPos < contents.size()) {
//                                    唯一位置匹配
                                            if (index == realPos) {
                                                curPos = pos;
                                            }

                                        } else if (curMessage.getId() == message.getId() && TextUtils.equals(curTaskId, content.taskId)) {
//                                    非精确匹配
                                            curPos = pos;

                                        }
                                        ++pos;
                                    }
                                    // index counts every element, text included, so it lines up
                                    // with the realPos computed in afterViews.
                                    ++index;
                                }
                            }
                        }
                    }
                }
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        refreshView();
                    }
                });
    }

    /**
     * The page listener is added after setCurrentItem, so the initial page is not loaded through
     * onPageSelected; instantiateItem covers it with the hasLoadedCurPage flag. If curPos is still
     * -1, that check treats page 0 as the opened page.
     */
    private void refreshView() {
        photo_view_pager.setAdapter(adapter);
        photo_view_pager.setCurrentItem(curPos);
        showPagerNum(photo_view_pager.getCurrentItem());
        photo_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(final int position) {
                showPagerNum(position);
                loadImageBackground(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    /**
     * Saves the current page's file, falling back to the related task's file when this task's file
     * is not ready; this covers a compressed picture whose thumbnail is downloaded but whose
     * original is not. The watermark drawable, possibly null, is passed to the saver. An empty
     * returned path counts as failure; otherwise the toast appends the saved path.
     */
    @OnClick(R.id.photo_view_action_save)
    @Optional
    void clickSave() {
        ImageItem imageItem = images.get(photo_view_pager.getCurrentItem());
        FileStateInfo fileStateInfo = fileManager.fetchFileInfoByTaskId(imageItem.taskId);
        if (fileStateInfo == null || !fileStateInfo.isOk()) {
            String relTaskId = fileStateInfo == null ? null : fileStateInfo.getRelate_task_id();
            if (!TextUtils.isEmpty(relTaskId)) {
                fileStateInfo = fileManager.fetchFileInfoByTaskId(relTaskId);
            }
            if (fileStateInfo == null || !fileStateInfo.isOk()) {
                ToastBean.getInstance().showToast(getString(R.string.mc_hit_save_failed));
                return;
            }
        }
        String newFilePath = GalleryUtil.saveImageToGallery(this, fileStateInfo.getFilePath(),waterDrawable );
        if (TextUtils.isEmpty(newFilePath)) {
            ToastBean.getInstance().showToast(getString(R.string.mc_hit_save_failed));
        } else {
            ToastBean.getInstance().showToast(getString(R.string.mc_hit_save_success) + newFilePath);
        }

    }

    /**
     * Converts the zero-based position to one-based: position 0 of 5 pictures shows 1/5.
     */
    void showPagerNum(int number) {
        pager_number.setText((number + 1) + "/" + images.size());
    }

    /**
     * Runs on an io thread from loadImageBackground. It changes views only through resetBigImage,
     * setCheckOriginVisibility and displayImage, which post their work to the main thread. It does
     * nothing when the page's holder is not cached, that is, when the page has not been
     * instantiated.
     */
    private void loadImage(int position) {
        ViewHolder viewHolder = adapter.getViewHolder(position);
        if (viewHolder != null) {
            try {
                final String taskId = images.get(position).taskId;
                if (TextUtils.isEmpty(taskId)) {
                    displayImage(viewHolder, null);
                } else {
                    // Records the position so ImageLoaderListener can route this task's download
                    // events back to this page.
                    imageLoaderListener.put(position, taskId);
                    FileStateInfo fileStateInfo = FileDAO.getFileStateByTaskId(taskId);
                    boolean needLoadBitmap = true;
                    boolean needDownload = true;
                    if (fileStateInfo != null) {//当前taskId存在
                        // The big view's tag holds a path only after displayBigImage has finished
                        // loading that file. A match therefore means this exact file is already on
                        // screen, and neither a reload nor a download is needed.
                        if (!TextUtils.isEmpty(fileStateInfo.getFilePath())&&TextUtils.equals(fileStateInfo.getFilePath(), (String) viewHolder.photoViewBig.getTag()) && viewHolder.photoViewBig.hasImage()) {
                            needLoadBitmap = false;//不需要做bitmap加载
                        } else {
                            needLoadBitmap = true;
                        }
                        if (!needLoadBitmap) {
                            resetBigImage(viewHolder, needLoadBitmap);
                            return;
                        }
                        // Three cases. If the original is already downloaded, the check-original
                        // button is hidden and no download starts. If a related task id exists (a
                        // compressed picture with a thumbnail), the original is offered with its
                        // size and a download starts only if the related file is missing.
                        // Otherwise the button is hidden and the download starts.
                        if (FileBean.downloadCheck(taskId)) {//此taskId已经下载成功
                            setCheckOriginVisibility(false, -1);
                            needDownload = false;
                        } else if (!TextUtils.isEmpty(fileStateInfo.getRelate_task_id())) {//压缩文件,已经有了缩略图的taskId
                            setCheckOriginVisibility(true, images.get(position).fileSize);
                            FileDAO.getFileStateByTaskId(fileStateInfo.getRelate_task_id());
                            if (FileBean.downloadCheck(fileStateInfo.getRelate_task_id())) {
                                needDownload = false;
                            }
                        } else {
                            setCheckOriginVisibility(false, -1);
                        }
                    }
                    // When fileStateInfo is null, both flags stay true, so the big view is cleared
                    // and the download is started.
                    resetBigImage(viewHolder, needLoadBitmap);
                    if (needDownload) {//需要做下载操作
                        fileManager.downloadFile(curMessage, taskId);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    /**
     * Moves loadImage onto an io thread because it queries the file database; the subscription is
     * handed to addDisposable and errors are only logged.
     */
    private void loadImageBackground(final int position) {
        addDisposable(Flowable.just(true).observeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                loadImage(position);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        }));
    }

    /**
     * A true needLoadBitmap recycles the subsampling view so a new bitmap can be shown later. A
     * false one brings that view forward and hides the normal PhotoView, because the image already
     * loaded there is current.
     */
    private void resetBigImage(final ViewHolder viewHolder, final boolean needLoadBitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (needLoadBitmap) {
                    viewHolder.photoViewBig.recycle();
                } else {
                    viewHolder.photoViewBig.setVisibility(View.VISIBLE);
                    viewHolder.photoView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The size is shown in KB by integer division: 2,560,000 bytes gives 2500. A non-positive
     * size, such as the -1 that callers pass when hiding, leaves the text unchanged.
     */
    private void setCheckOriginVisibility(final boolean visibility, final long fileSize) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                check_origin.setVisibility(visibility ? View.VISIBLE : View.GONE);
                if (fileSize > 0) {
                    check_origin.setText(String.format(getString(R.string.check_origin_photo_tip), fileSize / 1024));
                }
            }
        });
    }

    /**
     * Requests the original file for the current page on a new thread and hides the button at
     * once, so it cannot be tapped again until loadImage shows it. Progress and the result arrive
     * through ImageLoaderListener.
     */
    @Optional
    @OnClick(R.id.check_origin)
    void checkOrigin() {
        final String taskId = images.get(photo_view_pager.getCurrentItem()).taskId;
        if (taskId != null) {
            check_origin.setVisibility(View.GONE);
            Thread loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    fileManager.downloadFile(curMessage, taskId);
                }
            });
            loadThread.start();
        }

    }

    @OnClick(R.id.photo_view_action_more)
    void clickActionMore() {
        showActionSheet();
    }


    /**
     * Filters the entries each time the sheet opens. Starring is kept only for pictures opened
     * from chat, and forwarding and saving only with the matching access rights. The Integer casts
     * select List.remove(Object); without them, remove(int) would treat the resource id as an
     * index. Removing an absent entry does nothing, so later openings leave the list as already
     * filtered.
     */
    void showActionSheet() {

        ActionSheetListener li = new ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index,
                                           ActionItem titleAction) {

                // Dispatches on the resource id of the tapped entry rather than its index, because
                // filtering shifts the indexes.
                switch (titleAction.resTitleId) {
                    case R.string.photo_view_action_more_transfer:
                        transfer();
                        break;
                    case R.string.photo_view_action_more_save:
                        storeIntoLocal();
                        break;
                    case R.string.photo_view_action_more_star:
                        // the picture on screen, which may not be the one the viewer opened on
                        IMMessage shown = shownMessage();
                        if (shown != null) {
                            MyFavoritesBean.add(PhotoViewerActivity.this, shown);
                        }
                        break;
                    default:
                        break;
                }

            }
        };
        if (!TextUtils.equals(FROM_CHAT_IMAGE, from)) {
            photo_view_action_more_res_array.remove((Integer) R.string.photo_view_action_more_star);
        }
        if (!UserAppAccessBean.getInstance().hasImageAccess()) {
            photo_view_action_more_res_array.remove((Integer) R.string.photo_view_action_more_transfer);
        }
        if (!UserAppAccessBean.getInstance().hasImageSaveAccess()) {
            photo_view_action_more_res_array.remove((Integer) R.string.photo_view_action_more_save);
        }
        ActionSheet actionSheet = ActionSheet
                .createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(R.string.cancel)
                .setOtherButtonTitlesRes(photo_view_action_more_res_array)
                .setOtherButtonTextColor(0xff666666)
                .setCancelableOnTouchOutside(true).setListener(li).build();
        actionSheet.show();
    }

    /**
     * Same fallback as clickSave, except that a missing state row fails at once instead of going
     * on to check a related task.
     */
    void storeIntoLocal() {
        String taskId = images.get(photo_view_pager.getCurrentItem()).taskId;
        FileStateInfo fileStateInfo = fileManager.fetchFileInfoByTaskId(taskId);//有可能表格中数据未存在
        if (fileStateInfo == null) {
            ToastBean.getInstance().showToast(getString(R.string.mc_hit_save_failed));
            return;
        }
        if (!fileStateInfo.isOk()) {
            String relTaskId = fileStateInfo.getRelate_task_id();
            if (!TextUtils.isEmpty(relTaskId)) {
                fileStateInfo = fileManager.fetchFileInfoByTaskId(relTaskId);
            }
            if (fileStateInfo == null || !fileStateInfo.isOk()) {
                ToastBean.getInstance().showToast(getString(R.string.mc_hit_save_failed));
                return;
            }
        }
        String newFilePath = GalleryUtil.saveImageToGallery(this, fileStateInfo.getFilePath(),waterDrawable );
        if (TextUtils.isEmpty(newFilePath)) {
            ToastBean.getInstance().showToast(getString(R.string.mc_hit_save_failed));
        } else {
            ToastBean.getInstance().showToast(getString(R.string.mc_hit_save_success) + newFilePath);
        }
    }

    /**
     * Forwards the whole message that contains the current page's picture; nothing happens when
     * shownMessage finds none.
     */
    void transfer() {
        IMMessage message = shownMessage();
        if(message!=null){
            ChatMessageHelper.forwardMessage(this, message);
        }
    }

    /** The message whose picture the current page shows. */
    private IMMessage shownMessage() {
        List<IMMessage> msgs = messages;
        if(msgs==null){
            msgs = chatAdapter.getMsgList();
        }
        // Matches by substring search for the task id in each message body, so a rich-text message
        // is found through any of its pictures.
        String taskId = images.get(photo_view_pager.getCurrentItem()).taskId;
        IMMessage message = null;
        for (int i = 0; i < msgs.size(); i++) {
            IMMessage temp = msgs.get(i);
            if(temp==null||TextUtils.isEmpty(temp.getBody()))continue;
            // No break: with several messages containing the taskId, the last one is taken.
            // Without a match it is null.
            if (temp.getBody().contains(taskId)) {
                message = msgs.get(i);
            }
        }
        return message;
    }

    /**
     * Called from io threads by loadImage and on the main thread by the event handlers; observeOn
     * moves the view work to the main thread in both cases. A null path becomes an empty string
     * because RxJava 2 rejects null items, and that case goes to the normal PhotoView. A non-empty
     * path goes to the subsampling view for very wide or tall images and to PhotoView otherwise.
     */
    private void displayImage(final ViewHolder holder, String path) {

        Flowable.just(path == null ? "" : path).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) throws Exception {
                if (TextUtils.isEmpty(path)) {
                    holder.photoView.setVisibility(View.VISIBLE);
                    holder.photoViewBig.setVisibility(View.GONE);
                    displayNormalImage(holder.photoView, path);
                } else {
                    MideaImageInfo info = MideaImageInfo.getImageInfo(path);
                    if (needWithSubSampling(info)) {
                        holder.photoView.setVisibility(View.GONE);
                        holder.photoViewBig.setVisibility(View.VISIBLE);
                        displayBigImage(holder.photoViewBig, path);
                    } else {
                        holder.photoView.setVisibility(View.VISIBLE);
                        holder.photoViewBig.setVisibility(View.GONE);
                        displayNormalImage(holder.photoView, path);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        });
    }

    /**
     * GIFs load straight into the PhotoView so Glide can animate them. Other images are delivered
     * to a SimpleTarget that sets the drawable itself. Load failures show the download-failed
     * drawable, and a null path shows it directly.
     */
    @UiThread
    private void displayNormalImage(final PhotoView photoView, String path) {
        if (path != null) {
            final File file = new File(path);
            if(FileUtil.isGif(path)){
                GlideApp.with(photoView.getContext()).load(file).error(R.drawable.chat_image_download_failed).into(photoView);
            }else {
                GlideApp.with(photoView.getContext()).load(file).error(R.drawable.chat_image_download_failed).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if(waterDrawable!=null){
                            Drawable []d=new Drawable[]{resource};
                            LayerDrawable layerDrawable=new LayerDrawable(d);
                            photoView.setImageDrawable(layerDrawable);
                        }else
                            photoView.setImageDrawable(resource);
                    }
                });
            }
        } else {
            photoView.setImageResource(R.drawable.chat_image_download_failed);
        }
    }

    /**
     * Clears the tag first and sets it to the path only in onImageLoaded. loadImage therefore
     * treats the view as showing this file only once loading has finished. A missing file or an
     * empty path shows the download-failed resource instead.
     */
    @UiThread
    private void displayBigImage(final SubsamplingScaleImageView photoView, final String path) {
        try {
            photoView.setTag(null);
            if (!TextUtils.isEmpty(path)) {

                File file = new File(path);
                if (file.exists()) {
                    photoView.setImage(ImageSource.uri(Uri.fromFile(file)));

                    final MideaImageInfo info = MideaImageInfo.getImageInfo(path);
                    photoView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {

                        @Override
                        public void onImageLoaded() {
                            try {
                                // Applies the covering scale from minScale and centers on source
                                // point (0, 0), the image's top-left corner.
                                photoView.setScaleAndCenter(minScale(photoView, info.width, info.height), new PointF(0f, 0f));
                                photoView.setTag(path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                } else {
                    photoView.setImage(ImageSource.resource(R.drawable.chat_image_download_failed));
                }
            } else {
                photoView.setImage(ImageSource.resource(R.drawable.chat_image_download_failed));
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One page's views: PhotoView for ordinary images, the subsampling view for extreme aspect
     * ratios, and a progress label. The display methods keep only one of the two image views
     * visible at a time.
     */
    static class ViewHolder {
        View itemView;
        PhotoView photoView;
        SubsamplingScaleImageView photoViewBig;
        TextView progressTv;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            photoView = (PhotoView) itemView.findViewById(R.id.photoView);
            photoViewBig = (SubsamplingScaleImageView) itemView.findViewById(R.id.photoView_big);
            progressTv = (TextView) itemView.findViewById(R.id.progress_tv);
        }

    }

    /**
     * Also bound to the back button. It leaves fullscreen first, then finishes 50 ms later on the
     * main thread through delayFinish. Page taps and the recall dialog close the viewer through
     * this override as well.
     */
    @OnClick(R.id.photo_back)
    @Optional
    @Override
    public void finish() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        //退出全屏后延时50毫秒再关闭
        addDisposable(Flowable.timer(50, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        delayFinish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                }));

    }

    /**
     * Calls the base finish directly; calling finish here would clear the flags again and schedule
     * another timer.
     */
    private void delayFinish() {
        super.finish();
    }

    /**
     * Returns the larger of the width and height ratios, so the image covers the view's padded
     * area. Example: a 1080x1920 view with no padding and a 500x5000 image gives max(2.16, 0.384)
     * = 2.16, so the width fills the screen and the height scrolls.
     */
    private static float minScale(final SubsamplingScaleImageView photoView, int sWidth, int sHeight) {
        int vPadding = photoView.getPaddingBottom() + photoView.getPaddingTop();
        int hPadding = photoView.getPaddingLeft() + photoView.getPaddingRight();
        return Math.max((float) (photoView.getWidth() - hPadding) / sWidth, (float) (photoView.getHeight() - vPadding) / sHeight);

    }

    /**
     * Chooses the subsampling view only for known, non-GIF images with a positive height whose
     * aspect ratio is extreme. Both ratios use integer division. Example: 4000x1000 gives 4, which
     * exceeds 3, so subsampling is chosen, while 3500x1000 gives 3 and is not. 1000x3000 gives a
     * height ratio of 3, which exceeds 2, while 1000x2900 gives 2 and is not.
     */
    private static final boolean needWithSubSampling(MideaImageInfo info) {
        boolean needSubSampling = false;
        if (info.type != MideaImageInfo.IMG_TYPE.GIF && info.type != MideaImageInfo.IMG_TYPE.UN_KNOW && info.height > 0) {
            if ((info.width / info.height) > 3) {
                needSubSampling = true;
            }
            if ((info.height / info.width) > 2) {
                needSubSampling = true;
            }
        }
        return needSubSampling;
    }

    /**
     * Holds the activity weakly and caches page holders by position in a SparseArray. Key -1 holds
     * at most one holder released by destroyItem, and instantiateItem reuses it before inflating a
     * new page.
     */
    static class PhotoPageAdapter extends PagerAdapter {
        private WeakReference<PhotoViewerActivity> reference;
        private SparseArray<ViewHolder> cacheViewHolder;

        public PhotoPageAdapter(PhotoViewerActivity activity) {
            this.reference = new WeakReference<PhotoViewerActivity>(activity);
            cacheViewHolder = new SparseArray<ViewHolder>(4);
        }

        @Override
        public int getCount() {
            PhotoViewerActivity activity = reference.get();
            // Reports zero pages once the activity has been collected.
            return activity == null ? 0 : activity.images.size();
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            final PhotoViewerActivity activity = reference.get();
            // Takes the parked holder, if any, so a page is only inflated when no released one is
            // waiting.
            ViewHolder viewHolder = cacheViewHolder.get(-1);
            ImageItem item = activity.images.get(position);
            if (viewHolder == null) {
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_photo_item, container, false);
                viewHolder = new ViewHolder(view);

                activity.imageLoaderListener.put(position, null);
                // Listeners are bound only when a page is inflated; a recycled holder keeps the
                // listeners it got first, which point to the same activity.
                viewHolder.photoView.setOnViewTapListener(new OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        activity.finish();
                    }
                });
                viewHolder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        activity.showActionSheet();
                        return true;
                    }
                });
                viewHolder.photoViewBig.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
                viewHolder.photoViewBig.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        activity.showActionSheet();
                        return true;
                    }
                });


                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            } else {
                cacheViewHolder.remove(-1);
            }
            // Keyed by position so that getViewHolder lets loadImage and the event handlers find
            // this page.
            cacheViewHolder.put(position, viewHolder);
            // Resets zoom and clears both image views so a recycled holder does not show the
            // previous page's picture.
            viewHolder.photoView.getAttacher().setScale(1f);
            viewHolder.photoView.setImageDrawable(null);
            viewHolder.photoViewBig.recycle();
            // Loads the opened page only once; Math.max maps an unmatched curPos of -1 to page 0.
            // All other pages load through onPageSelected.
            if (!activity.hasLoadedCurPage && Math.max(activity.curPos, 0) == position) {
                activity.loadImageBackground(position);
                activity.hasLoadedCurPage = true;
            }
            // Restores the stored progress text, so a page re-created during a download shows its
            // last known progress.
            setProgress(viewHolder, item);
            container.addView(viewHolder.itemView);

            return viewHolder.itemView;
        }

        private void setProgress(ViewHolder viewHolder, ImageItem item) {
            if (TextUtils.isEmpty(item.progress)) {
                viewHolder.progressTv.setVisibility(View.GONE);
            } else {
                viewHolder.progressTv.setText(item.progress);
                viewHolder.progressTv.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Cancels Glide work on the PhotoView, then parks the holder under key -1 for reuse; a
         * holder already parked there is replaced.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View itemView = (View) object;
            if (itemView.findViewById(R.id.photoView) != null) {
                GlideApp.with(container).clear((View) itemView.findViewById(R.id.photoView));
            }
            container.removeView(itemView);
            ViewHolder removeViewHolder = cacheViewHolder.get(position);
            cacheViewHolder.remove(position);
            if (removeViewHolder != null) {
                cacheViewHolder.put(-1, removeViewHolder);
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Nullable
        public ViewHolder getViewHolder(int pos) {
            return cacheViewHolder.get(pos);
        }

        /**
         * Refreshes the label only for pages whose holder is cached. Other pages keep their
         * progress in ImageItem, and setProgress shows it when the page is re-created.
         */
        public void updateProgress(int pos) {
            ViewHolder viewHolder = cacheViewHolder.get(pos);
            if (viewHolder != null) {
                PhotoViewerActivity activity = reference.get();
                if (activity != null) {
                    ImageItem item = activity.images.get(pos);
                    if (item != null) {
                        setProgress(viewHolder, item);
                    }
                }
            }
        }
    }

    /**
     * fileSize is in bytes, taken from the message element. progress is the text shown on the
     * page; a null or empty value hides the label.
     */
    static class ImageItem {
        long fileSize;
        String taskId;
        String progress;
    }

    /**
     * EventBus subscriber for file-transfer events, registered in afterViews and unregistered in
     * onDestroy. taskMap links each task id to the pager position that requested it, and a later
     * put for the same task replaces the position. Handlers run on the main thread and skip pages
     * whose holder is not cached.
     */
    public class ImageLoaderListener {

        private HashMap<String, Integer> taskMap;

        public ImageLoaderListener() {
            taskMap = new HashMap<String, Integer>();
        }

        /**
         * Empty or null task ids are not recorded.
         */
        public void put(int pos, String taskId) {
            if (!TextUtils.isEmpty(taskId)) {
                taskMap.put(taskId, pos);
            }
        }

        /**
         * On file information for a task, it shows the related task's file as a preview if that
         * file is already downloaded, clearing the progress. It shows the downloading placeholder
         * while the PhotoView is still empty, then stores and shows the reported progress. Any
         * exception here is printed and dropped.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventPre(FileTransFileInfoEvent event) {

            try {
                int pos = taskMap.get(event.getTaskId());
                ViewHolder viewHolder = adapter.getViewHolder(pos);
                if (viewHolder != null) {
                    final FileStateInfo thumFileInfo = event.getFileStateInfo();
                    if (thumFileInfo != null && !TextUtils.isEmpty(thumFileInfo.getRelate_task_id())) {
                        try {
                            FileStateInfo thumFile = FileDAO.getFileStateByTaskId(thumFileInfo.getRelate_task_id());
                            if (thumFile != null && thumFile.isOk()) {
                                ImageItem item = images.get(pos);
                                if (item != null) {
                                    item.progress = null;
                                }
                                adapter.updateProgress(pos);
                                displayImage(viewHolder, thumFile.getFilePath());
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    if (viewHolder.photoView.getDrawable() == null)
                        viewHolder.photoView.setImageResource(R.drawable.chat_image_downloading);

                    if(thumFileInfo!=null){
                        ImageItem item = images.get(pos);
                        if (item != null) {
                            item.progress = thumFileInfo.getProcess();
                        }
                        adapter.updateProgress(pos);
                    }



                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Tracks progress only for curTaskId, the opened picture; progress events for other tasks
         * are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventLoading(FileTransProcessEvent event) {
            if (TextUtils.equals(curTaskId, event.getTaskId())) {
                int pos = taskMap.get(event.getTaskId());
                ViewHolder viewHolder = adapter.getViewHolder(pos);
                final FileStateInfo fileStateInfo = event.getFileStateInfo();
                if (fileStateInfo != null && viewHolder != null) {
                    MLog.i("LoadingEvent : offset =" + fileStateInfo.getOffset() + " / fileSize" + fileStateInfo.getFileSize() + " = " + fileStateInfo.getProcess());
                    ImageItem item = images.get(pos);
                    if (item != null) {
                        item.progress = fileStateInfo.getProcess();
                    }
                    adapter.updateProgress(pos);
                }

            }

        }

        /**
         * Clears the progress label, then shows the finished file, or the failure state when the
         * event carries no path.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventDone(FileTransDoneEvent event) {
            int pos = taskMap.get(event.getTaskId());
            ViewHolder viewHolder = adapter.getViewHolder(pos);
            if (viewHolder != null) {
                final FileStateInfo fileStateInfo = event.getFileStateInfo();
                ImageItem item = images.get(pos);
                if (item != null) {
                    item.progress = null;
                }
                adapter.updateProgress(pos);
                if (fileStateInfo != null && !TextUtils.isEmpty(fileStateInfo.getFilePath())) {
                    displayImage(viewHolder, fileStateInfo.getFilePath());
                } else {
                    displayImage(viewHolder, null);
                }

            }
        }

        /**
         * Clears the progress and shows the failure state. The two codes checked here get the
         * expired-image message; any other code shows the event's own description.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventError(FileErrorEvent event) {
            int pos = taskMap.get(event.getTaskId());
            ViewHolder viewHolder = adapter.getViewHolder(pos);
            if (viewHolder != null) {
                ImageItem item = images.get(pos);
                if (item != null) {
                    item.progress = null;
                }
                adapter.updateProgress(pos);
                displayImage(viewHolder, null);
                if (event.getCode() == 8 || event.getCode() == 18008) {
                    ToastBean.getInstance().showToast(R.string.mc_chat_file_image_out_of_date);
                } else {
                    ToastBean.getInstance().showToast(event.getDes());
                }
            }
        }


    }

}
