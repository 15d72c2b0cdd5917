package o0;

import com.quadazo.tea.queuing.R;

/** The string resource ids that the speech code reads. */
public final class AppStrings {
    public static final int resource_dir = R.string.resource_dir;
    public static final int app_id = R.string.app_id;
    public static final int api_key = R.string.api_key;
    public static final int api_secret = R.string.api_secret;
    public static final int ability_id = R.string.ability_id;
}
