/*
 * Backs the device management list. Each row shows the device name, its added date, a phone or
 * tablet icon and a remove button, which is hidden for the device running the app. Pressing remove
 * opens a confirmation dialog. Confirming asks MPXDeviceManager to delete the device for the given
 * user. On success the device leaves the adapter's list, a toast appears, the count listener is
 * told, and the list is redrawn. Row labels come from the config's translations.
 */
package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.interfaces.OnDeleteMPXDeviceCallListener;
import tv.accedo.nbcu.loud.interfaces.OnDeviceListCountListener;
import tv.accedo.nbcu.loud.managers.MPXDeviceManager;
import tv.accedo.nbcu.loud.models.assets.Device;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class DevicesAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * The caller's list itself, so successful removals also change that list.
     */
    private final ArrayList<Device> mDevices;
    private Context mContext;
    private User user;
    private OnDeviceListCountListener onDeviceListCountListener;
    /**
     * Config is read once, at construction.
     */
    private AppGridConfig cfg;

    public DevicesAdapter(Context context, ArrayList<Device> devices, User user,OnDeviceListCountListener onDeviceListCountListener) {
        mInflater = LayoutInflater.from(context);
        mDevices = devices;
        mContext = context;
        this.user = user;
        this.onDeviceListCountListener = onDeviceListCountListener;
        cfg = AppGridConfigModule.appGridConfig();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Device getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Device device = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.device_management_item, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.deviceTypeImageView = (ImageView) convertView.findViewById(R.id.deviceTypeImageView);
            viewHolder.deviceNameTextView = (StyledTextView) convertView.findViewById(R.id.deviceNameTextView);
            viewHolder.dateTextView = (StyledTextView) convertView.findViewById(R.id.dateTextView);
            viewHolder.renameTextView = (StyledTextView) convertView.findViewById(R.id.renameTextView);
            viewHolder.removeButton = (Button) convertView.findViewById(R.id.removeButton);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // the current device cannot be removed from its own list
        if (device.getClientIdentifiers().equals(MPXDeviceManager.getMACaddress(mContext))) {
            viewHolder.removeButton.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.removeButton.setVisibility(View.VISIBLE);
        }
        // The font is loaded from assets on every bind, using a path taken from a string resource.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.sharp_sans_bold));
        viewHolder.removeButton.setTypeface(typeface);

        // The listener is replaced on each bind, so a recycled row removes the device it now
        // shows.
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeviceRemovalAlert(device);
            }
        });
        viewHolder.renameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewHolder.deviceNameTextView.setText(device.getName());
        // The date string is epoch milliseconds. This raw Date text is shown first and replaced
        // inside the try, so if formatting or translation fails the raw text stays.
        viewHolder.dateTextView.setText(new Date(Long.parseLong(device.getDate())).toString());
        try {
            Date date = new Date(Long.parseLong(device.getDate()));
            // Day first, e.g. 86400000 formats as 02-01-1970 in a UTC time zone.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String dateText = df.format(date);
            viewHolder.dateTextView.setText(cfg.getTranslation(R.string.DEVICE_MANAGEMENT_ADDED_TITLE)+" "+dateText);
        } catch (Exception e) {

        }
        // isTablet is a nullable Boolean that is unboxed only after the null check. Null hides the
        // icon.
        if(device.getIsTablet()!=null) {
        	viewHolder.deviceTypeImageView.setVisibility(View.VISIBLE);
            if (device.getIsTablet()) {
            	viewHolder.deviceTypeImageView.setImageResource(R.drawable.ipad_icon);
            } else {
            	viewHolder.deviceTypeImageView.setImageResource(R.drawable.iphone_icon);
            }
        }
        else{
        	viewHolder.deviceTypeImageView.setVisibility(View.INVISIBLE);
        }
        viewHolder.removeButton.setText(cfg.getTranslation(R.string.DEVICE_MANAGEMENT_REMOVE_TITLE));
        return convertView;
    }

    private void showDeviceRemovalAlert(final Device device) {
        String title = mContext.getResources().getString(R.string.DEVICE_REMOVAL_TITLE);
        SpannableString spannable = new SpannableString(title);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK),0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.AppCompatAlertDialogStyle);
        builder.setTitle(spannable);
        builder.setMessage(R.string.DEVICE_REMOVAL_ALERT);

        builder.setPositiveButton(mContext.getResources().getString(R.string.REMOVE_DEVICE), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeDevice(device);
            }

        });

        // A null listener makes Cancel simply dismiss the dialog.
        builder.setNegativeButton(mContext.getResources().getString(R.string.CANCEL), null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The dialog's buttons exist only after show(), so they are coloured afterwards.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#666666"));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#00B9E6"));

    }

	private void removeDevice(final Device device) {
		OnDeleteMPXDeviceCallListener deviceCallListener = new OnDeleteMPXDeviceCallListener() {

                @Override
                public void onSuccess(Device mPXDevice) {
                	// remove(Object) uses equals, so a row disappears only if the returned Device
                	// equals one in the list.
                	mDevices.remove(mPXDevice);
                    Toast.makeText(mContext, mContext.getText(R.string.DELETED_SUCCESSFUL),Toast.LENGTH_LONG).show();
                    if(onDeviceListCountListener!=null){
                    	onDeviceListCountListener.onDeviceDeleteSuccess();
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                }
            };

     // The deletion runs asynchronously, and the listener above handles the result.
     MPXDeviceManager.newInstance(mContext).removeMPXdevices(user, deviceCallListener,device);
	}

    private static final class ViewHolder {
        private ImageView deviceTypeImageView;
        private StyledTextView deviceNameTextView;
        private StyledTextView dateTextView;
        private StyledTextView renameTextView;
        private Button removeButton;
    }

}
