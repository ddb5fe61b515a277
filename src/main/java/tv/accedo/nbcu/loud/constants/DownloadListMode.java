/*
 * Three list modes, ONLINE, OFFLINE and MY_HAYU; carries no data.
 */
package tv.accedo.nbcu.loud.constants;

public enum DownloadListMode {
    ONLINE,
    OFFLINE,
    MY_HAYU
}
