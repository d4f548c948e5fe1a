/*
 * Stores favorited articles in a local SQLite table and reports each add and remove to Google
 * tracking. One shared helper instance backs the static actions. Each action opens the writable
 * database, runs one statement or query, and closes the database in a finally block, so no
 * connection is held between calls. Rows are keyed by article id and mirror ArticleModel fields,
 * and getAllFavorites rebuilds models from them. The tracker reads its view name from
 * getTrackViewName.
 */
package com.dorrono.megacurioso.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrono.megacurioso.MegaApplication;
import com.dorrono.megacurioso.helpers.itrf.IGoogleTracker;
import com.dorrono.megacurioso.models.ArticleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used for manage favorites related articles.
 */

public class FavoritesDBHandler extends SQLiteOpenHelper implements IGoogleTracker {

    /**
     * Raising this runs onUpgrade, which discards every stored favorite.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_MEGA       = "bj_mega";
    private static final String TABLE_FAVORITES     = "bj_mega_favorites";

    private static final String KEY_ID      = "article_id";
    private static final String KEY_COVER   = "article_cover";
    private static final String KEY_TITLE   = "article_title";
    private static final String KEY_URL     = "article_url";
    private static final String KEY_VIEWS   = "article_views";
    private static final String KEY_DATE    = "article_date";

    /**
     * Created once when the class is loaded, with whatever MegaApplication.getContext() returns
     * then; every static action uses this instance and its mContext.
     */
    private static FavoritesDBHandler INSTANCE = new FavoritesDBHandler(MegaApplication.getContext());
    private Context mContext;

    private FavoritesDBHandler(Context context) {
        super(context, DATABASE_MEGA, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // article_id is the primary key, so at most one row exists per article; views and date are
        // stored as text and read back with getString.
        String CREATE_FAVORITES_TABLE = "CREATE TABLE " + TABLE_FAVORITES + " (" +
                KEY_ID + " INTEGER PRIMARY KEY, " +
                KEY_COVER + " TEXT, " +
                KEY_TITLE + " TEXT, " +
                KEY_URL + " TEXT, " +
                KEY_VIEWS + " TEXT, " +
                KEY_DATE + " TEXT " +
                ")";
        sqLiteDatabase.execSQL(CREATE_FAVORITES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drops the table rather than migrating it, so a schema version change empties the
        // favorites.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        onCreate(sqLiteDatabase);
    }

    /* ****************************************************** */
    /* ACTIONS
    /* ****************************************************** */

    /**
     * Add a new favorite.
     * @param article article to be favoritted
     */
    public static void addFavorite(ArticleModel article) {
        // The connection is closed in finally even when the insert throws.
        SQLiteDatabase database = INSTANCE.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_ID, article.getId());
            values.put(KEY_COVER, article.getImage());
            values.put(KEY_TITLE, article.getTitle());
            values.put(KEY_URL, article.getUrl());
            values.put(KEY_VIEWS, article.getViews());
            values.put(KEY_DATE, article.getDateISO());

            // A second insert with an id already stored hits the primary key; insert reports that
            // by returning -1 instead of throwing, so the existing row stays.
            database.insert(TABLE_FAVORITES, null, values);
        } finally {
            database.close();
        }
        // Reached only if the database step finished without an exception; the label is "added: "
        // followed by the article URL.
        GoogleTrackerUtil.trackView(INSTANCE, INSTANCE.mContext, "added: " + article.getUrl() );
    }

    /**
     * Remove a selected favorite.
     * @param article article to be unfavoritted
     */
    public static void removeFavorite(ArticleModel article) {
        SQLiteDatabase database = INSTANCE.getWritableDatabase();
        try {
            // Deletes by id only; removing an article that was never favorited deletes nothing but
            // is still tracked below.
            database.delete(TABLE_FAVORITES, KEY_ID + " = ?", new String[]{ String.valueOf(article.getId()) });
        } finally {
            database.close();
        }
        GoogleTrackerUtil.trackView(INSTANCE, INSTANCE.mContext, "removed: " + article.getUrl() );
    }

    /**
     * Check if article is already favoritted.
     * @param article to verify if is favorited
     * @return true if is a favorite, false if no
     */
    public static boolean isFavorite(ArticleModel article) {
        SQLiteDatabase database = INSTANCE.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_FAVORITES, new String[] { KEY_ID }, KEY_ID + "=?",
                    new String[]{ String.valueOf(article.getId()) }, null, null, null, null);
            // True when the query returned at least one row, meaning the id is stored.
            return cursor != null && cursor.moveToFirst();
        } finally {
            cursor.close();
            database.close();
        }
    }

    public static List<ArticleModel> getAllFavorites() {
        SQLiteDatabase database = INSTANCE.getWritableDatabase();
        Cursor dbCursor = null;
        List<ArticleModel> articles = new ArrayList<>();
        try {
            // Selects every column of every row, ordered by article_id ascending.
            dbCursor = database.query(
                    TABLE_FAVORITES,
                    new String[]{
                            KEY_ID,
                            KEY_COVER,
                            KEY_TITLE,
                            KEY_URL,
                            KEY_VIEWS,
                            KEY_DATE
                    },
                    null,
                    null,
                    null,
                    null,
                    KEY_ID );

            // An empty table skips the loop, so callers get an empty list, never null.
            if (dbCursor != null && dbCursor.getCount() > 0) {
                dbCursor.moveToFirst();
                do {
                    ArticleModel item = new ArticleModel();
                    // Columns are looked up by name, so this read order need not match the
                    // projection.
                    item.setId(dbCursor.getInt( dbCursor.getColumnIndex(KEY_ID )));
                    item.setImage(dbCursor.getString( dbCursor.getColumnIndex(KEY_COVER )));
                    item.setTitle(dbCursor.getString( dbCursor.getColumnIndex(KEY_TITLE )));
                    item.setUrl(dbCursor.getString( dbCursor.getColumnIndex(KEY_URL )));
                    item.setViews(dbCursor.getString( dbCursor.getColumnIndex(KEY_VIEWS )));
                    item.setDateISO(dbCursor.getString( dbCursor.getColumnIndex(KEY_DATE )));
                    articles.add(item);
                } while (dbCursor.moveToNext());
            }

        } finally {
            if (dbCursor != null){
                dbCursor.close();
            }
            database.close();
        }
        return articles;
    }

    /* ****************************************************** */
    /* INTERFACE
    /* ****************************************************** */


    @Override
    public String getTrackViewName() {
        // View name this handler supplies through IGoogleTracker; it is passed with the action
        // labels sent by addFavorite and removeFavorite.
        return "favorites";
    }


}
