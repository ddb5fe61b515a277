/*
 * Shows a list of downloaded or downloading episodes in a RecyclerView, drawing each row from a
 * DownloadMedia and its JobStatus. The owner sets the list with setDownloadItems and then feeds
 * status changes through updateItems. That method replaces matching entries, rebinds their rows
 * and recomputes which pending row is marked as next. Row taps are routed by status to the
 * OnDownloadItemClickListener to resume, pause, restart or play, and a resume tap pins the next
 * marker until that row reports RUNNING. A selection mode, switched by setVisibleItems, shows
 * checkboxes whose checked positions are kept in a shared set, and a repeating Handler task can
 * alternate the text of running rows between percentage and time left.
 */
package tv.accedo.nbcu.loud.adapters;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.DownloadListMode;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnDownloadItemClickListener;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.neondownloads.model.JobStatus;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.OfflineUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.ItemHolder> {
    /**
     * Backing list: updateItems writes into it in place, and indexes in it are the adapter
     * positions used by checkedItems and mDownloadingNextIndex.
     */
    List<DownloadMedia> mDownloadItems;

    /**
     * Position of the row drawn with the next icon and label; -1 means no row has been chosen yet.
     */
    int mDownloadingNextIndex = -1;
    /**
     * While true, calculateDownloadingNextIndex leaves mDownloadingNextIndex alone. A resume tap
     * sets it, and updateItems clears it once the marked row reports RUNNING.
     */
    boolean blockDownloadingNext = false;

    /**
     * Chooses the status text of a RUNNING row: percent done, estimated time left from
     * OfflineUtils.getEDT, or downloaded size of total at the current speed.
     */
    public enum StatusDisplay {
        PERCENTAGE,
        EDT,
        SIZE_SPEED,
    }
    ;
    /**
     * Created by toggleRunningTask on the calling thread, so myRunnable runs on that thread's
     * Looper.
     */
    private Handler myHandler;
    private boolean mRunning;
    /**
     * Selection mode flag: when true, onBindViewHolder shows the checkbox column and row taps are
     * ignored.
     */
    private boolean visibleItems;
    /**
     * Null when built through the one-argument constructor; ItemHolder then attaches no row click
     * listener and skips the checked callback.
     */
    OnDownloadItemClickListener callbacks;
    private StatusDisplay mStatusDisplay = StatusDisplay.PERCENTAGE;
    /**
     * On tablets, ONLINE puts the remaining time into the size and quality label and hides the
     * separate expiration text; any other mode shows the expiration text on its own.
     */
    DownloadListMode downloadListMode;

    /**
     * Builds an adapter with no click listener, so rows react only through their checkboxes.
     */
    public DownloadsAdapter(DownloadListMode downloadListMode) {
        this(downloadListMode,null);
    }

    public DownloadsAdapter(DownloadListMode downloadListMode, OnDownloadItemClickListener callbacks)
    {
        this.downloadListMode = downloadListMode;
        this.callbacks = callbacks;
    }


    /**
     * Flips mStatusDisplay between PERCENTAGE and EDT and rebinds only RUNNING rows, so other rows
     * are not redrawn. It then reposts itself after 5000 ms, so it keeps cycling until
     * removeCallbacks is called. For example, a running row shows its percent for five seconds,
     * then its time left for five, and so on. It reads mDownloadItems, so a list must be set
     * before its first run.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (mStatusDisplay == StatusDisplay.PERCENTAGE){
                mStatusDisplay = StatusDisplay.EDT;
            } else if (mStatusDisplay == StatusDisplay.EDT){
                mStatusDisplay = StatusDisplay.PERCENTAGE;
            }
            for (int i = 0; i < mDownloadItems.size(); i++){
                if (mDownloadItems.get(i).getDownloadStatus() == JobStatus.RUNNING) {
                    notifyItemChanged(i);
                }
            }
            myHandler.postDelayed(myRunnable, 5000);
        }
    };

    // adapter positions of the currently checked items
    private HashSet<Integer> checkedItems =  new HashSet<>();


    /**
     * When mRunning is true, starts the cycle with a fresh Handler and a first run after 5 s.
     * Otherwise it removes any pending run, which ends the cycle because myRunnable reposts only
     * from inside run.
     */
    private void toggleRunningTask() {
        if (mRunning) {
            myHandler = new Handler();
            myHandler.postDelayed(myRunnable, 5000);
        } else {
            if (myHandler != null) {
                myHandler.removeCallbacks(myRunnable);
            }
        }
    }


    /**
     * Inflates downloads_list_item without attaching it, since RecyclerView adds the view itself;
     * the viewType argument is not read.
     */
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup,int i)
    {
        // Handles only one type of view in list
        View item =  LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.downloads_list_item,viewGroup,false);

        ItemHolder viewHolder = new ItemHolder(item);
        return viewHolder;
    }

    /**
     * Swaps the list without notifying RecyclerView, so rows change only when something else
     * triggers a rebind.
     */
    public void setDownloadItems(List<DownloadMedia> mDownloadItems) {
        this.mDownloadItems = mDownloadItems;
    }


    /**
     * Each incoming entry replaces the entry equal to it and rebinds that row, and the next marker
     * is then recalculated. Entries are never added or removed here.
     */
    public void updateItems(List<DownloadMedia> mDownloadItems) {
        try {
            if (mDownloadItems != null && mDownloadItems.size() > 0) {
                for (DownloadMedia downloadMedia : mDownloadItems) {
                    // Matching uses List.indexOf, so it relies on DownloadMedia.equals; an entry
                    // not already in the list gives -1 and is skipped.
                    int idx = this.mDownloadItems.indexOf(downloadMedia);
                    // When the row pinned by a resume tap reports RUNNING, the pin is released so
                    // the next marker can move on.
                    if (downloadMedia.getDownloadStatus() == JobStatus.RUNNING){
                        if (idx == mDownloadingNextIndex){
                            blockDownloadingNext = false;
                        }
                    }
                    if (idx!= -1) {
                        this.mDownloadItems.set(idx, downloadMedia);
                        notifyItemChanged(idx);
                    }
                }
            }
            // Runs even for a null or empty update, so the next marker is checked on every call.
            calculateDownloadingNextIndex();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the first PENDING row scanning from the top; WAITING rows are not candidates. For
     * example, with statuses [COMPLETE, RUNNING, PENDING, PENDING] and the index at -1, the index
     * becomes 2 and the old and new rows are rebound. Row 2 then shows the next label and row 3
     * stays queued.
     */
    private void calculateDownloadingNextIndex(){
        int index = -1;
        for (int i = 0; i < mDownloadItems.size(); i++){
            if (mDownloadItems.get(i).getDownloadStatus() ==  JobStatus.PENDING){
                index = i;
                break;
            }
        }
        // Nothing changes while a resume tap holds the pin, when no PENDING row exists (the old
        // marker stays), or when the first PENDING row is already marked.
        if (!blockDownloadingNext && index != -1 && index != mDownloadingNextIndex) {
            int oldIndex = mDownloadingNextIndex;
            mDownloadingNextIndex = index;
            notifyItemChanged(oldIndex);
            notifyItemChanged(mDownloadingNextIndex);
        }
    }


    /**
     * Keeps the caller's set by reference, so checkbox changes made in ItemHolder show up in the
     * caller's set too.
     */
    public void setCheckedItems(HashSet<Integer> checkedItems) {
        this.checkedItems = checkedItems;
    }

    /**
     * Returns the live set, not a copy. Its positions are the adapter positions at check time and
     * are not shifted when items move.
     */
    public HashSet<Integer> getCheckedItems() {
        return this.checkedItems;
    }

    /**
     * Takes effect on the next bind of each row, when the checkbox container is shown or hidden.
     */
    public void setVisibleItems(boolean status){
        this.visibleItems = status;
    }

    /**
     * Binds the shared text first, then the status icon, label, progress bar, check mark, tint and
     * alpha. Holders are recycled, so each status case sets all of these views itself and nothing
     * carries over from the row last shown in this holder.
     */
    @Override
    public void onBindViewHolder(ItemHolder viewHolder, int i) {
        DownloadMedia obj = mDownloadItems.get(i);

        // A null entry returns before anything is set, so the holder keeps whatever the previous
        // row left in it.
        if (obj == null){
            return;
        }

        try
        {
            // Reset because the catch below and the UNKNOWN case hide these views, and a recycled
            // holder may arrive that way.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.mPlayIcon.setVisibility(View.VISIBLE);
            viewHolder.mTitle.setText(obj.getShowTitle());
            viewHolder.mSeasonNumber.setText(String.valueOf(obj.getSeasonNumber()));
            ImgLoadTask.getInstance().loadFromLocalFile(obj.getThumbnail(), viewHolder.mThumbNail);
            viewHolder.mEpisodeLabel.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.EP_TITLE)+" "+obj.getEpisodeNumber());

            // Total size is audio plus video; the SIZE_SPEED label below reuses it.
            long totalSize = obj.getAudioSize() + obj.getVideoSize();
            String ts = OfflineUtils.humanReadableByteCount(totalSize, false);

            if (DeviceUtils.isTablet()){
                viewHolder.mSubTitle.setText(obj.getEpisodeTitle());
                viewHolder.mDescriptionTxt.setText(obj.getDescription());

                // Tablets fill the subtitle and description here. ONLINE mode folds the remaining
                // time into one label, while other modes show it in mExpiration.
                if (downloadListMode == DownloadListMode.ONLINE){
                    String labelText = ts+" · "+obj.getQuality();
                    if (obj.getDownloadExpiresDeviceTime() > 0){
                        labelText+= " · " + OfflineUtils.getDownloadRemainingTime(obj.getDownloadExpiresDeviceTime());
                    }
                    viewHolder.mSizeQuality.setText(labelText);

                    viewHolder.mExpiration.setVisibility(View.GONE);

                } else {
                    viewHolder.mSizeQuality.setText(ts+" · "+obj.getQuality());

                    if (obj.getDownloadExpiresDeviceTime() > 0){
                        viewHolder.mExpiration.setVisibility(View.VISIBLE);
                        viewHolder.mExpiration.setText(OfflineUtils.getDownloadRemainingTime(obj.getDownloadExpiresDeviceTime()));
                    }else{
                        // INVISIBLE rather than GONE keeps the space of the expiration text, so
                        // rows with and without an expiry lay out alike.
                        viewHolder.mExpiration.setVisibility(View.INVISIBLE);
                    }
                }
            }else{
                //mobile
                String labelText = ts+" · "+obj.getQuality();
                // On phones only the combined label is set; mExpiration, the subtitle and the
                // description are not touched.
                if (obj.getDownloadExpiresDeviceTime() > 0){
                    labelText+= " · " + OfflineUtils.getDownloadRemainingTime(obj.getDownloadExpiresDeviceTime());
                }
                viewHolder.mSizeQuality.setText(labelText);
            }

            // Default icon for expired and failed rows; the phone branches swap in the _mob
            // variant.
            int displayResId = R.drawable.ic_expired_download;

            long expirationTime;

            switch (obj.getDownloadStatus()){
                case COMPLETE:
                    Date now = new Date();
                    expirationTime = obj.getDownloadExpiresDeviceTime();
                    // An expiry of 0 also counts as expired, since it is not after the current
                    // time. For example, an expiry one second ago shows the expired label, grey
                    // tint and half alpha.
                    if (expirationTime <= now.getTime()){
                        if (!DeviceUtils.isTablet()){
                            displayResId = R.drawable.ic_expired_download_mob;
                        }
                        viewHolder.mPlayIcon.setImageResource(displayResId);
                        viewHolder.mDownloadStatus.setVisibility(View.VISIBLE);
                        viewHolder.mDownloadStatus.setAllCaps(true);
                        viewHolder.mDownloadStatus.setText(
                                AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_LIST_STATUS_EXPIRED));
                        viewHolder.mDownloadProgressBar.setVisibility(View.GONE);
                        viewHolder.mDownloadedCheck.setVisibility(View.GONE);
                        viewHolder.mThumbNail.setColorFilter(ContextCompat.getColor(viewHolder.mThumbNail.getContext(),
                                R.color.download_expired_tint));
                        viewHolder.txt_content_holder.setAlpha(0.5f);
                    }else{
                        // task completed
                        viewHolder.mPlayIcon.setImageResource(R.drawable.ic_play_new);
                        viewHolder.mDownloadStatus.setVisibility(View.GONE);
                        viewHolder.mDownloadProgressBar.setVisibility(View.GONE);
                        viewHolder.mDownloadedCheck.setVisibility(View.VISIBLE);
                        viewHolder.mThumbNail.setColorFilter(null);
                        viewHolder.txt_content_holder.setAlpha(1.0f);
                    }
                    break;
                // Failed downloads reuse the expired look with the failed label.
                case CANCELED:
                    if (!DeviceUtils.isTablet()){
                        displayResId = R.drawable.ic_expired_download_mob;
                    }
                    viewHolder.mPlayIcon.setImageResource(displayResId);
                    viewHolder.mDownloadStatus.setVisibility(View.VISIBLE);
                    viewHolder.mDownloadStatus.setAllCaps(true);
                    viewHolder.mDownloadStatus.setText(
                            AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_LIST_STATUS_FAILED));
                    viewHolder.mDownloadProgressBar.setVisibility(View.GONE);
                    viewHolder.mDownloadedCheck.setVisibility(View.GONE);
                    viewHolder.mThumbNail.setColorFilter(ContextCompat.getColor(viewHolder.mThumbNail.getContext(),
                            R.color.download_expired_tint));
                    viewHolder.txt_content_holder.setAlpha(0.5f);
                    break;


                case PENDING:
                case WAITING:

                    // Only the row at mDownloadingNextIndex gets the next icon and label, whether
                    // it is PENDING or WAITING; every other such row shows as queued.
                    if (i == mDownloadingNextIndex){
                        displayResId = R.drawable.ic_next_download;
                        if (!DeviceUtils.isTablet()){
                            displayResId = R.drawable.ic_next_download_mob;
                        }
                        viewHolder.mPlayIcon.setImageResource(displayResId);
                        viewHolder.mDownloadStatus.setText(
                                AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_LIST_STATUS_NEXT));
                    }else{
                        displayResId = R.drawable.ic_queued_download;
                        if (!DeviceUtils.isTablet()){
                            displayResId = R.drawable.ic_queued_download_mob;
                        }
                        viewHolder.mPlayIcon.setImageResource(displayResId);
                        viewHolder.mDownloadStatus.setText(
                                AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_LIST_STATUS_QUEUED));
                    }
                    viewHolder.mDownloadStatus.setVisibility(View.VISIBLE);
                    viewHolder.mDownloadStatus.setAllCaps(true);
                    viewHolder.mDownloadProgressBar.setVisibility(View.VISIBLE);
                    viewHolder.mDownloadProgressBar.setProgress(obj.getDownloadPercent());
                    viewHolder.mDownloadedCheck.setVisibility(View.GONE);
                    viewHolder.mThumbNail.setColorFilter(ContextCompat.getColor(viewHolder.mThumbNail.getContext(),
                            R.color.download_tint));
                    viewHolder.txt_content_holder.setAlpha(1.0f);
                    break;

                case PAUSED:
                    if (DeviceUtils.isTablet()) {
                        displayResId = R.drawable.ic_resume_download;
                    } else {
                        displayResId = R.drawable.ic_resume_download_mob;
                    }
                    viewHolder.mPlayIcon.setImageResource(displayResId);
                    viewHolder.mDownloadStatus.setVisibility(View.VISIBLE);
                    viewHolder.mDownloadStatus.setAllCaps(true);
                    viewHolder.mDownloadStatus.setText(
                            AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_LIST_STATUS_PAUSED));
                    viewHolder.mDownloadProgressBar.setVisibility(View.VISIBLE);
                    viewHolder.mDownloadProgressBar.setProgress(obj.getDownloadPercent());
                    viewHolder.mDownloadedCheck.setVisibility(View.GONE);
                    viewHolder.mThumbNail.setColorFilter(ContextCompat.getColor(viewHolder.mThumbNail.getContext(),
                            R.color.download_tint));
                    viewHolder.txt_content_holder.setAlpha(1.0f);
                    break;

                case RUNNING:
                    if (DeviceUtils.isTablet()) {
                        displayResId = R.drawable.ic_in_progress_download;
                    } else {
                        displayResId = R.drawable.ic_in_progress_download_mob;
                    }
                    viewHolder.mPlayIcon.setImageResource(displayResId);
                    viewHolder.mDownloadStatus.setVisibility(View.VISIBLE);
                    // All caps is turned off for the numeric label, so the cases that show a
                    // status word turn it back on.
                    viewHolder.mDownloadStatus.setAllCaps(false);
                    // The text follows the mode that myRunnable alternates. SIZE_SPEED builds
                    // "downloaded of total @ speed" from the current audio and video sizes.
                    switch (mStatusDisplay){
                        case PERCENTAGE:
                            viewHolder.mDownloadStatus.setText(obj.getDownloadPercent() + "%");
                            break;

                        case EDT:
                            String edit = OfflineUtils.getEDT(obj.getDownloadEDTinSeconds());
                            viewHolder.mDownloadStatus.setText(edit);
                            break;

                        case SIZE_SPEED:
                            long downloadSize = obj.getDownloadAudioCurrentSize() + obj.getDownloadVideoCurrentSize();
                            String downloaded = OfflineUtils.humanReadableByteCount(downloadSize,false);
                            String offlineSize = OfflineUtils.humanReadableByteCount(totalSize, false);
                            String speedLabel  = downloaded + " of " + offlineSize +" @ "+OfflineUtils.humanReadableBps(obj.getDownloadSpeedBps(), false);
                            viewHolder.mDownloadStatus.setText(speedLabel);
                            break;

                    }
                    viewHolder.mDownloadProgressBar.setVisibility(View.VISIBLE);
                    viewHolder.mDownloadProgressBar.setProgress(obj.getDownloadPercent());
                    viewHolder.mDownloadedCheck.setVisibility(View.GONE);
                    viewHolder.mThumbNail.setColorFilter(ContextCompat.getColor(viewHolder.mThumbNail.getContext(),
                            R.color.download_tint));
                    viewHolder.txt_content_holder.setAlpha(1.0f);
                    break;

                // Hides every status decoration and clears the tint, leaving only the text and
                // thumbnail.
                case UNKNOWN:
                    viewHolder.mPlayIcon.setVisibility(View.GONE);
                    viewHolder.mDownloadStatus.setVisibility(View.GONE);
                    viewHolder.mDownloadProgressBar.setVisibility(View.GONE);
                    viewHolder.mDownloadedCheck.setVisibility(View.GONE);
                    viewHolder.mThumbNail.setColorFilter(null);
                    viewHolder.txt_content_holder.setAlpha(1.0f);
                    break;

            }
        }catch (Exception e){
            // hide the item if its data could not be bound
            e.printStackTrace();
            viewHolder.itemView.setVisibility(View.GONE);
        }

        // A separate guard, so a failure here hides only the playback bar and not the whole row.
        // The bar appears only once playback has a positive position.
        try {
            if (obj.getPlayback() > 0){
                viewHolder.mStyledProgressBar.setVisibility(View.VISIBLE);
                int progress = CommonUtils.getVideoLeftProgress((int)obj.getPlayback(), obj.getDuration());
                viewHolder.mStyledProgressBar.setProgress(progress);
            }else{
                viewHolder.mStyledProgressBar.setVisibility(View.GONE);
            }
        }catch (Exception e){
            viewHolder.mStyledProgressBar.setVisibility(View.GONE);
        }
        // The checked state comes from checkedItems rather than the recycled checkbox, so
        // selection follows the position through recycling.
        viewHolder.mCheckbox.setTag(i+"");
        viewHolder.mCheckbox.setChecked(checkedItems.contains(i));
        viewHolder.mCheckBoxContainer.setVisibility(visibleItems ? View.VISIBLE:View.GONE);
    }

    @Override
    public int getItemCount()
    {
        // Zero until a list has been set, so an adapter attached before setDownloadItems shows an
        // empty list.
        return mDownloadItems != null ? mDownloadItems.size() : 0;
    }

    /**
     * Looks up each view once, sizes the thumbnail area from the screen, and wires the checkbox
     * and row taps. The listeners read adapter state at tap time through getAdapterPosition.
     */
    class ItemHolder extends  RecyclerView.ViewHolder
    {
        private StyledTextView mTitle;
        private StyledTextView mSeasonNumber;
        private StyledTextView mEpisodeLabel;
        private StyledTextView mDescriptionTxt;
        private StyledTextView mSubTitle;
        private StyledTextView mSizeQuality;
        private StyledTextView mExpiration;
        private StyledTextView mDownloadStatus;
        private CheckBox mCheckbox;
        private ImageView mThumbNail;
        private ImageView mPlayIcon;
        private ImageView mDownloadedCheck;
        private ProgressBar mDownloadProgressBar;
        private RelativeLayout mCheckBoxContainer;
        private StyledProgressBar mStyledProgressBar;
        private RelativeLayout thumb_decor;
        private View txt_content_holder;
        private LinearLayout root_canvas;


        public ItemHolder(View v) {
            super(v);
            mTitle = (StyledTextView) v.findViewById(R.id.title_txt);
            mSeasonNumber = (StyledTextView) v.findViewById(R.id.season_identifier);
            mEpisodeLabel = (StyledTextView) v.findViewById(R.id.episodeTxt);
            mDescriptionTxt = (StyledTextView) v.findViewById(R.id.desc_txt);
            mSubTitle = (StyledTextView) v.findViewById(R.id.mybeyu_season_sub_txt);
            mSizeQuality = (StyledTextView) v.findViewById(R.id.size_quality_txt);
            mExpiration = (StyledTextView) v.findViewById(R.id.expiration_txt);
            mDownloadStatus = (StyledTextView) v.findViewById(R.id.downloads_status_txt);
            mCheckbox = (CheckBox) v.findViewById(R.id.checkBox);
            mThumbNail = (ImageView) v.findViewById(R.id.img);
            mPlayIcon = (ImageView) v.findViewById(R.id.play_btn_img);
            mDownloadedCheck = (ImageView) v.findViewById(R.id.downloaded_icon);
            mDownloadProgressBar = (ProgressBar) v.findViewById(R.id.download_progress);
            mCheckBoxContainer = (RelativeLayout) v.findViewById(R.id.checkbox_container);
            mStyledProgressBar = (StyledProgressBar) v.findViewById(R.id.progressbar);
            thumb_decor = (RelativeLayout) v.findViewById(R.id.thumb_decor);
            txt_content_holder = v.findViewById(R.id.txt_content_holder);
            root_canvas = (LinearLayout)v.findViewById(R.id.root_canvas);

            mCheckBoxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Adds or removes this holder's current adapter position in checkedItems, then reports
            // the change with that row's item when a listener exists.
            mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkedItems.add(getAdapterPosition());
                    } else {
                        checkedItems.remove(getAdapterPosition());
                    }

                    if (callbacks != null){
                        callbacks.onItemCheckedClick(buttonView, getAdapterPosition(), mDownloadItems.get(getAdapterPosition()));
                    }
                }
            });
            ScreenMetrics screenMetrics = DeviceUtils.getAbsoluteScreenDimension();
            if(DeviceUtils.isTablet()) {
                // 96 dp is taken as the toolbar height, and the rest of the screen height is split
                // into four rows. For example, a 1600 px tall screen at density 2 gives (1600 -
                // 192) / 4 = 352 px per row.
                int documentedToolbarHeight = (int) UIUtils.convertDpToPixel(96,mThumbNail.getContext());
                int itemHeight = (screenMetrics.getHeight() - documentedToolbarHeight) / 4;
                int width = UIUtils.calculateWidth_16_9(itemHeight);

                // These casts need the thumbnail's parent to be a RelativeLayout, and the parents
                // of the text holder and thumb_decor to be LinearLayouts; any other parent type
                // throws ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mThumbNail.getLayoutParams();
                params.width = width;
                // Integer division runs before the multiply, so a width of 625 gives 625 / 16 =
                // 39, times 9 = 351.
                params.height = params.width / 16 * 9;
                mThumbNail.setLayoutParams(params);

                LinearLayout.LayoutParams contentHolderParams = (LinearLayout.LayoutParams)txt_content_holder.getLayoutParams();
                contentHolderParams.height = params.height;
                txt_content_holder.setLayoutParams(contentHolderParams);

                // thumb_decor takes the full row height, while the thumbnail and the text holder
                // use the 16:9 height inside it.
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) thumb_decor.getLayoutParams();
                params2.width = width;
                params2.height = itemHeight;
                thumb_decor.setLayoutParams(params2);
            } else {
                // On phones two items fit across the screen after 20 dp of margin. For example,
                // 1080 px wide at density 3 gives (1080 - 60) / 2 = 510 px.
                int containerWidth = (int)((screenMetrics.getWidth() - UIUtils.convertDpToPixel(20,mThumbNail.getContext())) / 2f);
                int height = UIUtils.calculateHeight_16_9(containerWidth);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumb_decor.getLayoutParams();
                params.width = containerWidth;
                params.height = height;
                thumb_decor.setLayoutParams(params);
            }

            // The row listener is attached only if callbacks was set when this holder was made.
            if(callbacks != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In selection mode a row tap does nothing, so only the checkbox responds.
                        if (visibleItems) {
                            return;
                        }

                        DownloadMedia media = mDownloadItems.get(getAdapterPosition());
                        if (media == null){
                            return;
                        }
                        // Queued, paused and failed rows are resumed and running ones are paused.
                        // Completed ones are restarted if expired and played otherwise, and
                        // UNKNOWN is ignored.
                        switch (media.getDownloadStatus()){
                            case WAITING:
                            case PENDING:
                            case PAUSED:
                            case CANCELED:
                                callbacks.onItemResumeClick(v,getAdapterPosition(), media);
                                // keep this item marked as next until it starts running
                                blockDownloadingNext = true;
                                // Moves the next marker to the tapped row at once and rebinds both
                                // the old and the new row.
                                int index = mDownloadingNextIndex;
                                mDownloadingNextIndex = getAdapterPosition();
                                notifyItemChanged(index);
                                notifyItemChanged(mDownloadingNextIndex);
                                break;
                            case RUNNING:
                                // The status is set to PAUSED locally before the callback, so the
                                // row redraws as paused at once without waiting for updateItems.
                                media.setDownloadStatus(JobStatus.PAUSED);
                                notifyItemChanged(getAdapterPosition());
                                callbacks.onItemPauseClick(v, getAdapterPosition(), media);
                                break;
                            case COMPLETE:
                                // Uses the same expiry test as onBindViewHolder, so a row drawn as
                                // expired restarts and one that is not expired plays.
                                boolean isExpired = media.getDownloadExpiresDeviceTime() <= new Date().getTime();
                                if (isExpired){
                                    callbacks.onItemRestartClick(v,getAdapterPosition(),media);
                                } else {
                                    callbacks.onItemPlayClick(v, getAdapterPosition(), mDownloadItems.get(getAdapterPosition()));
                                }
                                break;
                            case UNKNOWN:

                                break;
                        }
                    }
                });
            }
        }

    }
}
