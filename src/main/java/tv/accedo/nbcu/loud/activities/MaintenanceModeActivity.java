/*
 * Displays a maintenance screen whose header and description texts come from the AppGrid
 * configuration's translations. Nothing else is set up here, so the screen only shows these texts.
 */
package tv.accedo.nbcu.loud.activities;

import android.os.Bundle;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseOrientedActivity;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class MaintenanceModeActivity extends BaseOrientedActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);

		AppGridConfig appGrid = AppGridConfigModule.appGridConfig();
        StyledTextView maintenanceHeader = (StyledTextView) findViewById(R.id.maintenance_header_txt);
        StyledTextView maintenanceDesc = (StyledTextView) findViewById(R.id.maintenance_description_txt);
        // Both texts are looked up by resource key in the configuration at creation time.
        maintenanceHeader.setText(appGrid.getTranslation(R.string.MAINTENANCE_MODE_HEADER_TITLE));
        maintenanceDesc.setText(appGrid.getTranslation(R.string.MAINTENANCE_MODE_DESCRIPTION_TITLE));
    }
}
