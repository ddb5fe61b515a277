package tv.accedo.nbcu.loud.interfaces;

import android.view.View;
import android.widget.CompoundButton;

import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;

/**
 * Row actions of the downloads list. Each gets the clicked view, the adapter position and the
 * download of that row.
 */
public interface OnDownloadItemClickListener {
    void onItemCheckedClick(CompoundButton buttonView, int position, DownloadMedia media);

    void onItemPlayClick(View view, int position, DownloadMedia media);

    void onItemPauseClick(View view, int position, DownloadMedia media);

    void onItemResumeClick(View view, int position, DownloadMedia media);

    void onItemRestartClick(View view, int position, DownloadMedia media);
}
