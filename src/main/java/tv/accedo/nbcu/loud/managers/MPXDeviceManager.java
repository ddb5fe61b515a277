/*
 * Manages the devices linked to a user's account. Listing and deleting go to a device-management
 * service that takes the user's token in the query string, and registering the current handset
 * goes to a middleware endpoint as a JSON body. Each public network method first calls
 * MPXAuthManager.refreshToken and runs its private Core counterpart only when the refresh is
 * reported as not required or successful; a refresh error goes straight to the caller's listener.
 * RestClient delivers the replies asynchronously, and they become Device objects or listener
 * errors. The dialog helpers keep UI state on the one shared instance.
 */
package tv.accedo.nbcu.loud.managers;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.DevicesAdapter;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.interfaces.OnAddNewMPXDeviceCallListener;
import tv.accedo.nbcu.loud.interfaces.OnDeleteMPXDeviceCallListener;
import tv.accedo.nbcu.loud.interfaces.OnDeviceVerificationListener;
import tv.accedo.nbcu.loud.interfaces.OnMPXGetDevicesCallListener;
import tv.accedo.nbcu.loud.interfaces.OnRefreshMPXTokenListener;
import tv.accedo.nbcu.loud.models.assets.Device;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

public class MPXDeviceManager {

    /**
     * Shared instance, created by newInstance on its first call and returned unchanged on every
     * later call.
     */
    private static MPXDeviceManager mpxDeviceManager;
    /**
     * Read once when the instance is built; supplies the base URLs for the device-management and
     * middleware requests.
     */
    private AppGridConfig app = AppGridConfigModule.appGridConfig();

    /**
     * Points at the list inside the most recently built device dialog; each deviceListDialog call
     * overwrites it.
     */
    private ListView devicesListView;

    // Parameters to get Data from JSON objects
    private static String PARAM_TOTAL_RESULTS = "totalResults";
    private static String PARAM_ENTRIES = "entries";
    private static String PARAM_TOKEN = "token";
    private static String PARAM_TITLE = "title";
    private static String PARAM_NAME = "name";
    private static String PARAM_DESCRIPTION = "description";
    private static String PARAM_DESKTOP = "desktop";
    /**
     * The values "mobile" and "tablet" serve twice: as the type prefix parsed from a listed
     * device's description, and as the type value sent when registering this device.
     */
    private static String PARAM_PHONE = "mobile";
    private static String PARAM_TABLET = "tablet";
    private static String PARAM_PL_PHYSICAL_DEVICE_ID = "plphysicaldevice$clientIdentifiers";
    private static String PARAM_MACADDRESS = "macAddress";
    private static String PARAM_USERID = "userId";
    private static String PARAM_ADDED="added";
    private static String PARAM_GUID="guid";
    private static String PARAM_ID="id";
    private static String PARAM_TYPE="type";
    private static String PARAM_REGISTER_PHYSICAL_DEVICE = "registerPhysicalDevice";
    private static String PARAM_REGISTER_PHYSICAL_DEVICE_RESPONSE = "registerPhysicalDeviceResponse";
    private static String PARAM_PUBLIC_KEY_EXPONENT = "publicKeyExponent";
    private static String PARAM_KEY_MODULUS = "keyModulus";
    private static String PARAM_ENTRY_COUNT="entryCount";
    private static String PARAM_WMDRM="WMDRM";
    private static String PARAM_CLIENT_IDENTIFIERS="clientIdentifiers";
    private static String PARAM_PHYSICAL_DEVICE="physicalDevice";


    /**
     * The context argument is not used; every call returns the same shared instance.
     */
    public static MPXDeviceManager newInstance(Context context) {

        if (mpxDeviceManager == null) {
            mpxDeviceManager = new MPXDeviceManager();
        }
        return mpxDeviceManager;
    }

    /**
     * Get all the devices associated with the User
     *
     * @param user
     * @param onMPXGetDevicesCallListener
     */
    public void getMPXdevices(final User user, final OnMPXGetDevicesCallListener onMPXGetDevicesCallListener) {
        // The token is refreshed before listing so the request carries a current token; both
        // non-error outcomes lead to the same core call, and a refresh error's message is passed
        // on unchanged.
        MPXAuthManager.refreshToken(NBCULoudApp.getContext(), new OnRefreshMPXTokenListener() {
            @Override
            public void refreshNotRequired() {
                getMPXdevicesCore(user,onMPXGetDevicesCallListener);
            }

            @Override
            public void refreshSuccess() {
                getMPXdevicesCore(user,onMPXGetDevicesCallListener);
            }

            @Override
            public void refreshOnError(String message) {
                onMPXGetDevicesCallListener.onError(message);
            }
        });
    }

    private void getMPXdevicesCore(final User user, final OnMPXGetDevicesCallListener onMPXGetDevicesCallListener) {
        // The token is URI-encoded because it travels in the query string; the query asks for JSON
        // output under schema 1.3.1.
        RestClient restClient = new RestClient(app.getDeviceMgmtBaseURL() + "?schema=1.3.1&form=json&pipeline=audience&token=" + Uri.encode(user.getMpxToken()));
        restClient.setMethod(RestClient.Method.GET);

        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                try {
                    String jsonText = response.getText();
                    JSONObject jsonObject = new JSONObject(jsonText);
                    // The value is discarded, but getInt throws if entryCount is missing or not
                    // numeric, which sends the whole response to onError instead of onSuccess.
                    jsonObject.getInt(PARAM_ENTRY_COUNT);
                    ArrayList<Device> devices = new ArrayList<Device>();
                    JSONArray jsonArray = jsonObject.getJSONArray(PARAM_ENTRIES);
                    // An entry whose title or description is missing or JSON null is skipped, so
                    // the result can hold fewer devices than there are entries.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (!jsonArray.getJSONObject(i).isNull(PARAM_TITLE)) {
                            if (!jsonArray.getJSONObject(i).isNull(PARAM_DESCRIPTION)) {
                                Device device = new Device();


                                // The description decides the device type and identifier:
                                // "desktop" counts as a tablet with the placeholder identifier,
                                // and anything else is split on "|".
                                if (jsonArray.getJSONObject(i).getString(PARAM_DESCRIPTION).equals(PARAM_DESKTOP)) {
                                  //  if the device is Desktop we set is isTablet = true and set the
                                  // clientIdentifiers as 00:00:00:00:00
                                    device.setIsTablet(true);
                                    device.setClientIdentifiers("00:00:00:00:00");
                                } else {
                                    // Split the device type and the mac address "mobile|00:00:00:00:00" or "tablet|00:00:00:00:00"
                                    String values[] = jsonArray.getJSONObject(i).getString(PARAM_DESCRIPTION).split("\\|");


                                    // If the prefix is neither "mobile" nor "tablet", setIsTablet
                                    // is not called and the Device keeps its own default.
                                    if (values[0].equals(PARAM_PHONE)) {
                                        device.setIsTablet(false);
                                    } else if (values[0].equals(PARAM_TABLET)) {
                                        device.setIsTablet(true);
                                    }
                                    if (values.length > 1) {
                                        if (values[1] != null) {
                                            device.setClientIdentifiers(values[1]);
                                        } else {
                                            device.setClientIdentifiers("00:00:00:00:00");
                                        }
                                    } else {
                                        device.setClientIdentifiers("00:00:00:00:00");
                                    }

                                }


                                    if(!jsonArray.getJSONObject(i).isNull(PARAM_TITLE))
                                    {
                                        device.setName(jsonArray.getJSONObject(i).getString(PARAM_TITLE));
                                    }

                                    // The added date, guid and id are optional and stay unset when
                                    // absent; the id is later used as the request URL when this
                                    // device is deleted.
                                    if(!jsonArray.getJSONObject(i).isNull(PARAM_ADDED))
                                    {
                                        device.setDate(jsonArray.getJSONObject(i).getString(PARAM_ADDED));
                                    }
                                if(!jsonArray.getJSONObject(i).isNull(PARAM_GUID))
                                {
                                    device.setGuid(jsonArray.getJSONObject(i).getString(PARAM_GUID));
                                }
                                if(!jsonArray.getJSONObject(i).isNull(PARAM_ID))
                                {
                                    device.setId(jsonArray.getJSONObject(i).getString(PARAM_ID));
                                }
                                devices.add(device);

                            }
                        }
                    }

                    // Reached even when no entry qualified, in which case the listener gets an
                    // empty list.
                    onMPXGetDevicesCallListener.onSuccess(devices);

                } catch (Exception e) {
                    // Any failure, from the HTTP text to JSON parsing, ends here with the
                    // exception message, or "Error!" when it has none.
                    onMPXGetDevicesCallListener.onError((e.getMessage() != null) ? e.getMessage() : "Error!");
                }
            }
        });
    }

    /**
     * Check the validation of the current device.
     * Currently every device is reported as valid.
     *
     * @param onDeviceVerificationListener
     * @param user
     */
    public void checkDeviceValidation(final OnDeviceVerificationListener onDeviceVerificationListener, final User user) {


        onDeviceVerificationListener.onSuccess();


    }

    /**
     * Alert dialog with "You have to delete the device text"
     *
     * @param devices
     * @param user
     * @param onDeviceVerificationListener
     */
    private void alertDialogDeviceManagement(final ArrayList<Device> devices, final User user, final OnDeviceVerificationListener onDeviceVerificationListener) {

        // OK moves on to the device-list dialog, while cancel reports the literal "Logout" through
        // onError so the caller can treat it as a sign-out.
        final Dialog dialog = new Dialog(NBCULoudApp.getContext());
        dialog.setContentView(R.layout.alert_dialog_device_management);
        dialog.setTitle(AppGridConfigModule.appGridConfig().getTranslation(R.string.YOU_HAVE_TO_DELETE));
        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        // if button is clicked, open the device list
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list dialog is opened before this one is dismissed, so the same listener and
                // user carry over.
                deviceListDialog(devices, user, onDeviceVerificationListener);
                dialog.dismiss();
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        // if button is clicked, logout
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeviceVerificationListener.onError("Logout");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Dialog device list management
     *
     * @param devices
     * @param user
     * @param onDeviceVerificationListener
     */
    private void deviceListDialog(final ArrayList<Device> devices, final User user, final OnDeviceVerificationListener onDeviceVerificationListener) {
        // Dialog
        final Dialog dialog = new Dialog(NBCULoudApp.getContext());
        dialog.setContentView(R.layout.device_management_dialog);
        dialog.setTitle(AppGridConfigModule.appGridConfig().getTranslation(R.string.YOU_HAVE_TO_DELETE));
        // ListView

        devicesListView = (ListView) dialog.findViewById(R.id.devicesListView);
        // The adapter gets the same devices list object passed into this dialog, along with the
        // user.
        DevicesAdapter devicesAdapter = new DevicesAdapter(NBCULoudApp.getContext(), devices, user,null);
        devicesListView.setAdapter(devicesAdapter);
        // if button is clicked, check the device validation again
        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK re-runs checkDeviceValidation, which reports success at once, then closes the
                // list.
                checkDeviceValidation(onDeviceVerificationListener, user);
                dialog.dismiss();
            }
        });
        // Cancel button
        // In case of the user clicked on the cancel button, we report a logout.
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling here reports the same "Logout" string as the first dialog, so callers
                // can treat both cancels alike.
                onDeviceVerificationListener.onError("Logout");

                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * create JSon for the new device
     *
     * @param user
     * @return the request body, or null on error
     */
    private JSONObject createAddNewDeviceJSON(User user) {
        try {
            JSONObject json = new JSONObject();
            // The device type comes from the screen size as judged by isTablet, and is sent as
            // "tablet" or "mobile".
            if(isTablet(NBCULoudApp.getContext()))
            {
                json.put(PARAM_TYPE, PARAM_TABLET);

            }else
            {
                json.put(PARAM_TYPE, PARAM_PHONE);
            }
            // The display name joins brand and device code with a hyphen, e.g. brand "x" and
            // device "y" give "x-y".
            json.put(PARAM_NAME, android.os.Build.BRAND + "-" + android.os.Build.DEVICE);
            json.put(PARAM_MACADDRESS, getMACaddress(NBCULoudApp.getContext()));
            // The token is read when the body is built, which is why this must run after the token
            // refresh in addNewMPXdevices.
            json.put(PARAM_TOKEN, user.getMpxToken());

            json.put(PARAM_USERID, user.getMpxUserUid());

            // The default middleware parameters are added last, so one whose key matches a field
            // set above replaces that field, since JSONObject.put overwrites.
            for(Map.Entry<String, String> param : AppGridConfigModule.appGridConfig().getDefaultMWParams().entrySet()) {
                json.put(param.getKey(), param.getValue());
            }

            return json;

        } catch (JSONException e) {
            // On a JSON error the user sees a toast, and the method returns null instead of a
            // body.
            Toast.makeText(NBCULoudApp.getContext(), (e.getMessage() != null) ? e.getMessage() : "Error!", Toast.LENGTH_LONG).show();
        }

        return null;
    }

    /**
     * Add a new device to the specified MPX account
     *
     * @param user
     * @param onAddNewMPXDeviceCallListener
     */
    public void addNewMPXdevices(final User user, final OnAddNewMPXDeviceCallListener onAddNewMPXDeviceCallListener) {
        MPXAuthManager.refreshToken(NBCULoudApp.getContext(), new OnRefreshMPXTokenListener() {
            @Override
            public void refreshNotRequired() {
                addNewMPXdevicesCore(user, onAddNewMPXDeviceCallListener);
            }

            @Override
            public void refreshSuccess() {
                addNewMPXdevicesCore(user, onAddNewMPXDeviceCallListener);
            }

            @Override
            public void refreshOnError(String message) {
                onAddNewMPXDeviceCallListener.onError(message);
            }
        });
    }

    private void addNewMPXdevicesCore(User user, final OnAddNewMPXDeviceCallListener onAddNewMPXDeviceCallListener) {
        // Registration uses the middleware base URL plus the fixed register path, with a JSON body
        // and an "x-client: app" header.
        RestClient restClient = new RestClient(app.getMVBaseURL()+"loud/device/register");
        restClient.addHeader("Content-Type", "application/json");
        restClient.addHeader("x-client", "app");
        String s = createAddNewDeviceJSON(user).toString();
        restClient.setMethod(RestClient.Method.POST).setPayload(s);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                // Only an answer whose "success" is true is reported as success, with a new, empty
                // Device; a refusal's message goes to onError.
                try {
                    JSONObject json = new JSONObject(response.getText());
                    // getBoolean throws if "success" is missing or not a boolean, so the catch
                    // block handles that case too.
                    if (!json.getBoolean("success")) {
                        // optString falls back to null, so a refusal without "message" reaches the
                        // listener as "Error!".
                        throw new Exception(json.optString("message", null));
                    }
                    // The Device passed on success is freshly created and carries none of the sent
                    // fields.
                    Device device=new Device();
                    MergedAnalyticsHelper.getInstance().setEvent20DeviceAdded(NBCULoudApp.getContext());
                    onAddNewMPXDeviceCallListener.onSuccess(device);

                } catch (Exception e) {
                    // The failure analytics event receives the exception's hash code as its
                    // numeric value.
                    MergedAnalyticsHelper.getInstance().setEvent20DeviceAddFailed(NBCULoudApp.getContext(),e.hashCode());
                    onAddNewMPXDeviceCallListener.onError((e.getMessage() != null) ? e.getMessage() : "Error!");
                }
            }
        });
    }

    /**
     * Get the MAC address of the device
     *
     * @return MAC address
     */
    public static String getMACaddress(Context context) {
        // Reads the MAC address from the current Wi-Fi connection info, which the registration
        // body sends as macAddress.
        WifiManager wifiMan = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    /**
     * Remove device from specified MPX account using the id of the device
     *
     * @param user
     * @param deleteMPXDeviceCallListener
     * @param device
     */
    public void removeMPXdevices(final User user, final OnDeleteMPXDeviceCallListener deleteMPXDeviceCallListener, final Device device) {
        MPXAuthManager.refreshToken(NBCULoudApp.getContext(), new OnRefreshMPXTokenListener() {
            @Override
            public void refreshNotRequired() {
                removeMPXdevicesCore(user, deleteMPXDeviceCallListener, device);
            }

            @Override
            public void refreshSuccess() {
                removeMPXdevicesCore(user, deleteMPXDeviceCallListener, device);
            }

            @Override
            public void refreshOnError(String message) {
                deleteMPXDeviceCallListener.onError(message);
            }
        });
    }

    private void removeMPXdevicesCore(User user, final OnDeleteMPXDeviceCallListener deleteMPXDeviceCallListener, final Device device) {
        // The device's id, taken from the listing, is used as the whole request URL, and deletion
        // is asked for by the method=delete query parameter on a GET.
        RestClient restClient = new RestClient(device.getId() + "?method=delete&form=json&pipeline=audience&token=" + Uri.encode(user.getMpxToken()));
        restClient.setMethod(RestClient.Method.GET);

        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                try {
                    String jsonText = response.getText();

                    JSONObject jsonObject = new JSONObject(jsonText);

                    // totalResults must be present, or getInt throws and the exception path runs.
                    int totalResults = jsonObject.getInt(PARAM_TOTAL_RESULTS);

                    // A count above zero counts as removed; zero gives onError("Error") and a
                    // failure event with value 0.
                    if (totalResults > 0) {
                        // device removed

                        MergedAnalyticsHelper.getInstance().setEvent21DeviceRemoved(NBCULoudApp.getContext());
                        deleteMPXDeviceCallListener.onSuccess(device);

                    } else {
                        // device removed failed
                        deleteMPXDeviceCallListener.onError("Error");
                        MergedAnalyticsHelper.getInstance().setEvent22DeviceRemovedFailed(NBCULoudApp.getContext(),0L);
                    }

                } catch (Exception e) {
                    // As with registration, a failed removal logs the exception's hash code and
                    // passes on its message or "Error!".
                    MergedAnalyticsHelper.getInstance().setEvent22DeviceRemovedFailed(NBCULoudApp.getContext(),e.hashCode());
                    deleteMPXDeviceCallListener.onError((e.getMessage() != null) ? e.getMessage() : "Error!");
                }
            }
        });
    }


    /**
     * Masks out the screen-size bits and treats large or extra-large as a tablet, e.g. a large
     * layout (3) passes while normal (2) does not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
