package com.dorrono.megacurioso.helpers;

public class RegexStringsUtil {

    /**
     * Patterns used when parse string looking for images or videos
     */
    public static final String REGEX_IMG_TAG_HTML = "[<]img[^>]*[>]";
    /**
     * Group 3 holds the video id: the text after youtu.be/, embed/ or v= up to the first #, & or
     * ?.
     */
    public static final String REGEX_VIDEO_YOUTUBE = "(http|https).*(youtu.be\\/|v\\/\\w+\\/|embed\\/|v=)([^#\\&\\?]*).*";
    public static final String REGEX_VIDEO_DAILYMOTION = "(http|https).*(dailymotion.com\\/(embed\\/)*(video|hub)\\/([^_]+)[^#]*(#video=([^_&]+))?\\/)*./";

    /**
     * Patterns used when verify if url belongs to the site's domain and what type of article it is.
     */
    public static final String REGEX_IS_MEGACURIOSO_BASE                = "(http|https)://(www\\.)?newsportal\\.example/?";
    public static final String REGEX_IS_MEGACURIOSO_TAG_URL_WITH_BAR    = "(http|https)://(www\\.)?newsportal\\.example/([^/]+)/";
    public static final String REGEX_IS_MEGACURIOSO_TAG_URL             = "(http|https)://(www\\.)?newsportal\\.example/([^/]+)";
    /**
     * Group 3 is the segment before the slug. Only paths ending in .html or .htm match.
     */
    public static final String REGEX_IS_MEGACURIOSO_ARTICLE_URL         = "(http|https)://(www\\.)?newsportal\\.example/([^/]+)/([^\\.]+)\\.(html|htm)";
    public static final String REGEX_IS_MEGACURIOSO_SEARCH_URL          = "(http|https)://www\\.newsportal\\.example/([^/]+)(\\?q=)+.*";
    /**
     * Matches the bare host, "/", "/m" or anything under "/m/", on www or m.
     */
    public static final String REGEX_IS_MEGACURIOSO_MOBILE_HOME         = "(http|https)://(www|m)\\.newsportal\\.example(/m/(.*)|/m|/|)";

}
