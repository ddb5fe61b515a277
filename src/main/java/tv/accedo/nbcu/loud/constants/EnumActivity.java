/*
 * Gives each listed activity a constant carrying the class's simple name, taken from the class
 * literal so the string follows a rename of the class. Unlike ClassType it holds no package; it
 * also covers LOGIN and PINENTRY, which ClassType lacks, and has no Downloads entry.
 */
package tv.accedo.nbcu.loud.constants;

import tv.accedo.nbcu.loud.activities.BrowseActivity;
import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.InfoActivity;
import tv.accedo.nbcu.loud.activities.LoginActivity;
import tv.accedo.nbcu.loud.activities.MyVODActivity;
import tv.accedo.nbcu.loud.activities.NewsFeedActivity;
import tv.accedo.nbcu.loud.activities.PINEntryActivity;
import tv.accedo.nbcu.loud.activities.SearchActivity;
import tv.accedo.nbcu.loud.activities.SnippetsActivity;
import tv.accedo.nbcu.loud.activities.TrendingActivity;
import tv.accedo.nbcu.loud.activities.UserManagerActivity;

public enum EnumActivity {
	HOME(HomeActivity.class.getSimpleName()), BROWSE(BrowseActivity.class.getSimpleName()),
	INFO(InfoActivity.class.getSimpleName()), LOGIN(LoginActivity.class.getSimpleName()),
	MYVOD(MyVODActivity.class.getSimpleName()), NEWS(NewsFeedActivity.class.getSimpleName()),
	PINENTRY(PINEntryActivity.class.getSimpleName()), SEARCH(SearchActivity.class.getSimpleName()),
	SNIPPET(SnippetsActivity.class.getSimpleName()), TRENDING(TrendingActivity.class.getSimpleName()),
	USERMANGER(UserManagerActivity.class.getSimpleName());
	
	String type;
    EnumActivity(String type) {
        this.type = type;
    }
    
    /**
     * Simple name only, such as SearchActivity for SEARCH; comparing it with getClass().getName()
     * would fail because that includes the package.
     */
    public String getType() {
        return this.type;
    }

}
