/*
 * Caches categories and per-category live wallpapers in a SQLite file. Each save method writes a
 * whole list in one transaction with INSERT OR REPLACE. Categories are keyed by category id, and
 * images by category id plus image id. Each read method rebuilds LiveModel objects in a fixed
 * order: categories by save order, images by numeric id.
 */
package dordario.paperhd.wallpaper.comm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import dordario.paperhd.wallpaper.Paplist.LiveModel;

/**
 * Keeps the downloaded categories and each category's live wallpapers for the next start.
 */
public class DordaRioDatabase extends SQLiteOpenHelper {

    public DordaRioDatabase(Context context) {
        // Version 1. The schema comes only from onCreate, which SQLiteOpenHelper runs when it
        // first creates the file.
        super(context, "dordario.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS categories (cat_id TEXT PRIMARY KEY, cat_name TEXT)");
        // The composite key stores the same image id under two categories as two rows, while a
        // repeat within one category replaces its row.
        db.execSQL("CREATE TABLE IF NOT EXISTS images (cat_id TEXT, id TEXT, img TEXT, gif TEXT, date TEXT, PRIMARY KEY (cat_id, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opening the database creates it and its tables where they are missing.
     */
    public void checkDatabase() {
        getWritableDatabase();
    }

    // A category saved again replaces its row, which then sorts with this save.
    public void saveCategories(List<LiveModel> categories) {
        SQLiteDatabase db = getWritableDatabase();
        // If any insert throws, endTransaction runs without setTransactionSuccessful and rolls
        // back the whole list, so no partial save remains.
        db.beginTransaction();
        try {
            for (LiveModel category : categories) {
                db.execSQL("INSERT OR REPLACE INTO categories (cat_id, cat_name) VALUES (?, ?)",
                        new Object[]{category.getCateId(), category.getCateName()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<LiveModel> getCategories() {
        ArrayList<LiveModel> categories = new ArrayList<>();
        // Reading by rowid returns rows in insertion order; an empty table yields an empty list.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT cat_id, cat_name FROM categories ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            LiveModel category = new LiveModel();
            category.setCateId(cursor.getString(0));
            category.setCateName(cursor.getString(1));
            categories.add(category);
        }
        cursor.close();
        return categories;
    }

    public void saveImages(List<LiveModel> images, String catId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (LiveModel image : images) {
                // The category id comes from the argument, not from the models, so every image in
                // one call lands under the same category.
                db.execSQL("INSERT OR REPLACE INTO images (cat_id, id, img, gif, date) VALUES (?, ?, ?, ?, ?)",
                        new Object[]{catId, image.getId(), image.getPngimg(), image.getGifimg(), image.getDate()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<LiveModel> getImagesByCategory(String catId) {
        ArrayList<LiveModel> images = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, img, gif, date FROM images WHERE cat_id = ? ORDER BY CAST(id AS INTEGER)", new String[]{catId});
        while (cursor.moveToNext()) {
            LiveModel image = new LiveModel();
            image.setId(cursor.getString(0));
            image.setPngimg(cursor.getString(1));
            image.setGifimg(cursor.getString(2));
            image.setDate(cursor.getString(3));
            images.add(image);
        }
        cursor.close();
        return images;
    }
}
