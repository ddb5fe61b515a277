package tv.accedo.nbcu.loud.activities;

import tv.accedo.nbcu.loud.activities.base.BaseOrientedActivity;

/**
 * Activity to handle the PIN Code Entries from the user
 */
public class PINEntryActivity extends BaseOrientedActivity {
}
