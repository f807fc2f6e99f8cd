/*
 * Stores posters in three SQLite tables. TEMPLATES holds one row per poster; TEXT_INFO and
 * COMPONENT_INFO hold its layers, linked by the poster's TEMPLATE_ID. Layers point at their poster
 * only through that id, so the id returned by insertTemplate must be set on each layer before the
 * layer is inserted. Loading reads the poster row, then its layers sorted by ORDER1; deleting
 * removes the layers and then the poster row. A single instance is shared through getInstance, and
 * each method opens the database on demand.
 */
package com.quanerix.postermaker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quanerix.postermaker.model.PosterItem;
import com.xiaopo.flying.sticker.ComponentInfo;
import com.xiaopo.flying.sticker.TextInfo;

import java.util.ArrayList;

/**
 * The app's saved posters (drafts under "My Design", temporary saves under "TEMP") with their
 * text layers (TextInfo) and image/shape layers (ComponentInfo), in SQLite.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name inside the app's databases directory.
     */
    private static final String DATABASE_NAME = "poster_maker.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
     * discards all saved posters.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Table names are constants joined into the SQL text; only values go through bound arguments.
     */
    private static final String TABLE_TEMPLATES = "TEMPLATES";
    private static final String TABLE_TEXT_INFO = "TEXT_INFO";
    private static final String TABLE_COMPONENT_INFO = "COMPONENT_INFO";

    /** The kind of every row of COMPONENT_INFO: image and shape layers alike. */
    private static final String COMPONENT_STICKER = "STICKER";

    /**
     * No foreign keys link the tables. TEMPLATE_ID in the layer tables is a plain integer, so the
     * tables stay consistent only because deleteDesign removes a poster's layers along with it.
     */
    private static final String CREATE_TEMPLATES = "CREATE TABLE " + TABLE_TEMPLATES + " ("
            + "TEMPLATE_ID INTEGER PRIMARY KEY AUTOINCREMENT, THUMB_PATH TEXT, TEMPLATE_CATEGORY TEXT, "
            + "WIDTH INTEGER, HEIGHT INTEGER, BG_TYPE TEXT, BG_PATH TEXT, BG_COLOR TEXT, BG_GRADIENT TEXT, "
            + "USER_IMAGE_PATH TEXT, BLUR_VALUE INTEGER, OVERLAY_NAME TEXT, OVERLAY_VALUE INTEGER, RATIO TEXT, "
            + "FIELD_1 TEXT, FIELD_2 TEXT, FIELD_3 TEXT, FIELD_4 TEXT)";

    /**
     * ORDER1 holds the layer's stacking order, and the readers sort on it.
     */
    private static final String CREATE_TEXT_INFO = "CREATE TABLE " + TABLE_TEXT_INFO + " ("
            + "TEXT_ID INTEGER PRIMARY KEY AUTOINCREMENT, TEMPLATE_ID INTEGER, STICKER_TYPE TEXT, TEXT TEXT, "
            + "X REAL, Y REAL, WIDTH INTEGER, HEIGHT INTEGER, FONT_NAME TEXT, TEXT_COLOR INTEGER, TEXT_TEXTURE TEXT, "
            + "TEXT_OPACITY INTEGER, SHADOW_COLOR INTEGER, SHADOW_VALUE INTEGER, TEXT_BG_COLOR INTEGER, "
            + "TEXT_BG_TEXTURE TEXT, TEXT_BG_OPACITY INTEGER, TEXT_GRAVITY TEXT, TEXT_STYLE TEXT, FLIP INTEGER, "
            + "SCALE REAL, ROTATION REAL, X_ROTATE INTEGER, Y_ROTATE INTEGER, Z_ROTATE INTEGER, ORDER1 INTEGER, "
            + "FIELD_1 TEXT, FIELD_2 TEXT, FIELD_3 TEXT, FIELD_4 TEXT, FIELD_5 TEXT)";

    /**
     * COMPONENT_TYPE lets one table hold several kinds of component; this class always writes
     * COMPONENT_STICKER.
     */
    private static final String CREATE_COMPONENT_INFO = "CREATE TABLE " + TABLE_COMPONENT_INFO + " ("
            + "COMPONENT_ID INTEGER PRIMARY KEY AUTOINCREMENT, TEMPLATE_ID INTEGER, COMPONENT_TYPE TEXT, "
            + "STICKER_TYPE TEXT, STICKER_PATH TEXT, X REAL, Y REAL, WIDTH INTEGER, HEIGHT INTEGER, "
            + "STICKER_COLOR INTEGER, STICKER_HUE INTEGER, STICKER_OPACITY INTEGER, FLIP INTEGER, SCALE REAL, "
            + "ROTATION REAL, X_ROTATE INTEGER, Y_ROTATE INTEGER, Z_ROTATE INTEGER, ORDER1 INTEGER, "
            + "FIELD_1 TEXT, FIELD_2 TEXT, FIELD_3 TEXT, FIELD_4 TEXT, FIELD_5 TEXT)";

    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static DatabaseHelper instance;

    /** One helper for the app; each caller may close it, and the next call reopens it. */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // synchronized makes the null check and the creation one step, so two threads cannot each
        // build a helper.
        if (instance == null) {
            // The application context keeps the shared helper from holding on to an activity that
            // has finished.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Also public, so a caller can still build a second helper outside getInstance.
     */
    public DatabaseHelper(Context context) {
        // No cursor factory (null). The file is created, and onCreate runs, on the first
        // getReadableDatabase or getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created.
        db.execSQL(CREATE_TEMPLATES);
        db.execSQL(CREATE_TEXT_INFO);
        db.execSQL(CREATE_COMPONENT_INFO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table whatever the old and new versions, then recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPONENT_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEXT_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEMPLATES);
        onCreate(db);
    }

    /** Writes a poster row; its new id (> 0), or -1 on failure. */
    public long insertTemplate(PosterItem item) {
        // Columns not put here, such as TEMPLATE_ID, get their default.
        ContentValues values = new ContentValues();
        values.put("THUMB_PATH", item.getTitle());
        values.put("TEMPLATE_CATEGORY", item.getName());
        // WIDTH is filled from getPosition and HEIGHT from getCount; readTemplate reads them back
        // through setWidth and setHeight.
        values.put("WIDTH", item.getPosition());
        values.put("HEIGHT", item.getCount());
        values.put("BG_TYPE", item.getBackgroundType());
        values.put("BG_PATH", item.getBackgroundName());
        values.put("BG_COLOR", item.getColor());
        values.put("BG_GRADIENT", item.getGradient());
        values.put("USER_IMAGE_PATH", item.getUserImagePath());
        values.put("BLUR_VALUE", item.getBlurValue());
        values.put("OVERLAY_NAME", item.getOverlayName());
        values.put("OVERLAY_VALUE", item.getOverlayOpacity());
        values.put("RATIO", item.getRatio());
        // The four spare columns carry date, tag, type and extra, and come back through setField1
        // to setField4.
        values.put("FIELD_1", item.getDate());
        values.put("FIELD_2", item.getTag());
        values.put("FIELD_3", item.getType());
        values.put("FIELD_4", item.getExtra());
        // TEMPLATE_ID is left out, so SQLite assigns the next AUTOINCREMENT id and never reuses
        // the id of a deleted row.
        return getWritableDatabase().insert(TABLE_TEMPLATES, null, values);
    }

    /** Adds a text layer to the poster its template id names. */
    public long updateTextSticker(TextInfo text) {
        // Every call inserts a new row with a fresh TEXT_ID, so calling it twice for the same
        // layer stores the layer twice.
        ContentValues values = new ContentValues();
        values.put("TEMPLATE_ID", text.getTemplateId());
        values.put("STICKER_TYPE", text.getType());
        values.put("TEXT", text.getText());
        values.put("X", text.getX());
        values.put("Y", text.getY());
        values.put("WIDTH", text.getWidth());
        values.put("HEIGHT", text.getHeight());
        values.put("FONT_NAME", text.getFontName());
        values.put("TEXT_COLOR", text.getTextColor());
        values.put("TEXT_TEXTURE", text.getTextTexture());
        values.put("TEXT_OPACITY", text.getTextOpacity());
        values.put("SHADOW_COLOR", text.getShadowColor());
        values.put("SHADOW_VALUE", text.getShadowValue());
        values.put("TEXT_BG_COLOR", text.getBgColor());
        values.put("TEXT_BG_TEXTURE", text.getBgTexture());
        values.put("TEXT_BG_OPACITY", text.getBgOpacity());
        values.put("TEXT_GRAVITY", text.getGravity());
        values.put("TEXT_STYLE", text.getStyle());
        // Booleans are stored as 1 or 0.
        values.put("FLIP", text.isFlip() ? 1 : 0);
        values.put("SCALE", text.getScale());
        values.put("ROTATION", text.getRotation());
        values.put("X_ROTATE", text.getXRotate());
        values.put("Y_ROTATE", text.getYRotate());
        values.put("Z_ROTATE", text.getZRotate());
        // ORDER1 decides where getTextStickers puts this layer among the poster's text layers.
        values.put("ORDER1", text.getOrder());
        values.put("FIELD_1", text.getField1());
        values.put("FIELD_2", text.getField2());
        values.put("FIELD_3", text.getField3());
        values.put("FIELD_4", text.getField4());
        values.put("FIELD_5", text.getField5());
        // Returns the new TEXT_ID, or -1 if the insert failed.
        return getWritableDatabase().insert(TABLE_TEXT_INFO, null, values);
    }

    /** Adds an image or shape layer to the poster its template id names. */
    public long updateDrawableSticker(ComponentInfo sticker) {
        ContentValues values = new ContentValues();
        values.put("TEMPLATE_ID", sticker.getTemplateId());
        // Always the same component type, so getStickers finds these rows only when asked for
        // "STICKER".
        values.put("COMPONENT_TYPE", COMPONENT_STICKER);
        values.put("STICKER_TYPE", sticker.getType());
        values.put("STICKER_PATH", sticker.getPath());
        // Position, size and transform use the same column names as in TEXT_INFO, so both tables
        // describe placement alike.
        values.put("X", sticker.getX());
        values.put("Y", sticker.getY());
        values.put("WIDTH", sticker.getWidth());
        values.put("HEIGHT", sticker.getHeight());
        values.put("STICKER_COLOR", sticker.getColor());
        values.put("STICKER_HUE", sticker.getHue());
        values.put("STICKER_OPACITY", sticker.getOpacity());
        values.put("FLIP", sticker.isFlip() ? 1 : 0);
        values.put("SCALE", sticker.getScale());
        values.put("ROTATION", sticker.getRotation());
        values.put("X_ROTATE", sticker.getXRotate());
        values.put("Y_ROTATE", sticker.getYRotate());
        values.put("Z_ROTATE", sticker.getZRotate());
        values.put("ORDER1", sticker.getOrder());
        values.put("FIELD_1", sticker.getField1());
        values.put("FIELD_2", sticker.getField2());
        values.put("FIELD_3", sticker.getField3());
        values.put("FIELD_4", sticker.getField4());
        values.put("FIELD_5", sticker.getField5());
        // Returns the new COMPONENT_ID, or -1 if the insert failed.
        return getWritableDatabase().insert(TABLE_COMPONENT_INFO, null, values);
    }

    /** The poster row with that id; an empty item (row id 0) when there is none. */
    public PosterItem getPosterItem(int templateId) {
        // The id is bound as a string, and SQLite applies the column's INTEGER affinity to it, so
        // "5" matches id 5.
        Cursor cursor = getReadableDatabase().query(TABLE_TEMPLATES, null, "TEMPLATE_ID = ?",
                new String[]{String.valueOf(templateId)}, null, null, null);
        try {
            // The finally block closes the cursor even when readTemplate throws on a missing
            // column.
            return cursor.moveToFirst() ? readTemplate(cursor) : new PosterItem();
        } finally {
            cursor.close();
        }
    }

    /** The posters of one category ("My Design", "TEMP"), newest first. */
    public ArrayList<PosterItem> getDesignsByCategory(String category) {
        ArrayList<PosterItem> items = new ArrayList<>();
        // Matching is exact and case-sensitive; a poster with a NULL category belongs to no
        // category.
        Cursor cursor = getReadableDatabase().query(TABLE_TEMPLATES, null, "TEMPLATE_CATEGORY = ?",
                new String[]{category}, null, null, "TEMPLATE_ID DESC");
        try {
            while (cursor.moveToNext()) {
                items.add(readTemplate(cursor));
            }
        } finally {
            cursor.close();
        }
        // An empty list, never null, when no poster has that category.
        return items;
    }

    /**
     * Reads the row at the cursor's current position. The caller must have moved the cursor onto a
     * row, and the caller closes it.
     */
    private PosterItem readTemplate(Cursor cursor) {
        PosterItem item = new PosterItem();
        // The poster's id is carried in layoutType on the returned item.
        item.setLayoutType(cursor.getInt(cursor.getColumnIndexOrThrow("TEMPLATE_ID")));
        // THUMB_PATH was written from getTitle and comes back through setThumbnailPath.
        // TEMPLATE_CATEGORY likewise goes out from getName and back through setName.
        item.setThumbnailPath(cursor.getString(cursor.getColumnIndexOrThrow("THUMB_PATH")));
        item.setName(cursor.getString(cursor.getColumnIndexOrThrow("TEMPLATE_CATEGORY")));
        item.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("WIDTH")));
        item.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("HEIGHT")));
        item.setBackgroundType(cursor.getString(cursor.getColumnIndexOrThrow("BG_TYPE")));
        item.setBackgroundName(cursor.getString(cursor.getColumnIndexOrThrow("BG_PATH")));
        item.setColor(cursor.getString(cursor.getColumnIndexOrThrow("BG_COLOR")));
        item.setGradient(cursor.getString(cursor.getColumnIndexOrThrow("BG_GRADIENT")));
        item.setUserImagePath(cursor.getString(cursor.getColumnIndexOrThrow("USER_IMAGE_PATH")));
        item.setBlurValue(cursor.getInt(cursor.getColumnIndexOrThrow("BLUR_VALUE")));
        item.setOverlayName(cursor.getString(cursor.getColumnIndexOrThrow("OVERLAY_NAME")));
        item.setOverlayOpacity(cursor.getInt(cursor.getColumnIndexOrThrow("OVERLAY_VALUE")));
        item.setRatio(cursor.getString(cursor.getColumnIndexOrThrow("RATIO")));
        item.setField1(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_1")));
        item.setField2(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_2")));
        item.setField3(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_3")));
        item.setField4(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_4")));
        return item;
    }

    /** The poster's text layers, in layer order. */
    public ArrayList<TextInfo> getTextStickers(int templateId) {
        ArrayList<TextInfo> texts = new ArrayList<>();
        // Rows with equal ORDER1 come back in no defined order.
        Cursor cursor = getReadableDatabase().query(TABLE_TEXT_INFO, null, "TEMPLATE_ID = ?",
                new String[]{String.valueOf(templateId)}, null, null, "ORDER1 ASC");
        try {
            while (cursor.moveToNext()) {
                // Every column that updateTextSticker writes is read back here; TEXT_ID is not.
                TextInfo text = new TextInfo();
                text.setTemplateId(cursor.getInt(cursor.getColumnIndexOrThrow("TEMPLATE_ID")));
                text.setType(cursor.getString(cursor.getColumnIndexOrThrow("STICKER_TYPE")));
                text.setText(cursor.getString(cursor.getColumnIndexOrThrow("TEXT")));
                // REAL columns come back through getFloat, so values are narrowed from double to
                // float.
                text.setX(cursor.getFloat(cursor.getColumnIndexOrThrow("X")));
                text.setY(cursor.getFloat(cursor.getColumnIndexOrThrow("Y")));
                text.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("WIDTH")));
                text.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("HEIGHT")));
                text.setFontName(cursor.getString(cursor.getColumnIndexOrThrow("FONT_NAME")));
                text.setTextColor(cursor.getInt(cursor.getColumnIndexOrThrow("TEXT_COLOR")));
                text.setTextTexture(cursor.getString(cursor.getColumnIndexOrThrow("TEXT_TEXTURE")));
                text.setTextOpacity(cursor.getInt(cursor.getColumnIndexOrThrow("TEXT_OPACITY")));
                text.setShadowColor(cursor.getInt(cursor.getColumnIndexOrThrow("SHADOW_COLOR")));
                text.setShadowValue(cursor.getInt(cursor.getColumnIndexOrThrow("SHADOW_VALUE")));
                text.setBgColor(cursor.getInt(cursor.getColumnIndexOrThrow("TEXT_BG_COLOR")));
                text.setBgTexture(cursor.getString(cursor.getColumnIndexOrThrow("TEXT_BG_TEXTURE")));
                text.setBgOpacity(cursor.getInt(cursor.getColumnIndexOrThrow("TEXT_BG_OPACITY")));
                text.setGravity(cursor.getString(cursor.getColumnIndexOrThrow("TEXT_GRAVITY")));
                text.setStyle(cursor.getString(cursor.getColumnIndexOrThrow("TEXT_STYLE")));
                // Any stored value other than 1 reads back as not flipped.
                text.setFlip(cursor.getInt(cursor.getColumnIndexOrThrow("FLIP")) == 1);
                text.setScale(cursor.getFloat(cursor.getColumnIndexOrThrow("SCALE")));
                text.setRotation(cursor.getFloat(cursor.getColumnIndexOrThrow("ROTATION")));
                text.setXRotate(cursor.getInt(cursor.getColumnIndexOrThrow("X_ROTATE")));
                text.setYRotate(cursor.getInt(cursor.getColumnIndexOrThrow("Y_ROTATE")));
                text.setZRotate(cursor.getInt(cursor.getColumnIndexOrThrow("Z_ROTATE")));
                text.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("ORDER1")));
                text.setField1(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_1")));
                text.setField2(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_2")));
                text.setField3(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_3")));
                text.setField4(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_4")));
                text.setField5(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_5")));
                texts.add(text);
            }
        } finally {
            cursor.close();
        }
        // An empty list when the poster has no text layers.
        return texts;
    }

    /** The poster's layers of one component type ("STICKER": images and shapes), in layer order. */
    public ArrayList<ComponentInfo> getStickers(int templateId, String componentType) {
        ArrayList<ComponentInfo> stickers = new ArrayList<>();
        // Both conditions must match, so a poster's rows of another component type are left out.
        Cursor cursor = getReadableDatabase().query(TABLE_COMPONENT_INFO, null, "TEMPLATE_ID = ? AND COMPONENT_TYPE = ?",
                new String[]{String.valueOf(templateId), componentType}, null, null, "ORDER1 ASC");
        try {
            while (cursor.moveToNext()) {
                // Each row is read with the same column-to-setter mapping that
                // updateDrawableSticker writes with, except COMPONENT_TYPE and COMPONENT_ID, which
                // are not read back.
                ComponentInfo sticker = new ComponentInfo();
                sticker.setTemplateId(cursor.getInt(cursor.getColumnIndexOrThrow("TEMPLATE_ID")));
                sticker.setType(cursor.getString(cursor.getColumnIndexOrThrow("STICKER_TYPE")));
                sticker.setPath(cursor.getString(cursor.getColumnIndexOrThrow("STICKER_PATH")));
                sticker.setX(cursor.getFloat(cursor.getColumnIndexOrThrow("X")));
                sticker.setY(cursor.getFloat(cursor.getColumnIndexOrThrow("Y")));
                sticker.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("WIDTH")));
                sticker.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("HEIGHT")));
                sticker.setColor(cursor.getInt(cursor.getColumnIndexOrThrow("STICKER_COLOR")));
                sticker.setHue(cursor.getInt(cursor.getColumnIndexOrThrow("STICKER_HUE")));
                sticker.setOpacity(cursor.getInt(cursor.getColumnIndexOrThrow("STICKER_OPACITY")));
                sticker.setFlip(cursor.getInt(cursor.getColumnIndexOrThrow("FLIP")) == 1);
                sticker.setScale(cursor.getFloat(cursor.getColumnIndexOrThrow("SCALE")));
                sticker.setRotation(cursor.getFloat(cursor.getColumnIndexOrThrow("ROTATION")));
                sticker.setXRotate(cursor.getInt(cursor.getColumnIndexOrThrow("X_ROTATE")));
                sticker.setYRotate(cursor.getInt(cursor.getColumnIndexOrThrow("Y_ROTATE")));
                sticker.setZRotate(cursor.getInt(cursor.getColumnIndexOrThrow("Z_ROTATE")));
                sticker.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("ORDER1")));
                sticker.setField1(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_1")));
                sticker.setField2(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_2")));
                sticker.setField3(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_3")));
                sticker.setField4(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_4")));
                sticker.setField5(cursor.getString(cursor.getColumnIndexOrThrow("FIELD_5")));
                stickers.add(sticker);
            }
        } finally {
            cursor.close();
        }
        // Empty, never null, when nothing matches.
        return stickers;
    }

    /** Whether the poster has any image or shape layer. */
    public boolean hasStickers(int templateId) {
        // Counts rows of every component type, not only "STICKER".
        return count("SELECT COUNT(*) FROM " + TABLE_COMPONENT_INFO + " WHERE TEMPLATE_ID = ?",
                String.valueOf(templateId)) > 0;
    }

    /**
     * How many layers of other posters still use the image file at path (stored alone, or as
     * path:left:top:width:height); a file no other poster uses may be deleted.
     */
    public int getStickerImageCount(int templateId, String path) {
        return count("SELECT COUNT(*) FROM " + TABLE_COMPONENT_INFO
                        + " WHERE TEMPLATE_ID != ? AND (STICKER_PATH = ? OR STICKER_PATH LIKE ? ESCAPE '\\')",
                String.valueOf(templateId), path,
                path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + ":%");
    }

    /**
     * Runs a query whose first column in the first row is an integer; an empty result counts as 0.
     */
    private int count(String sql, String... args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            // moveToFirst is false only for an empty result. COUNT(*) always yields one row, so
            // that branch only matters for other queries.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Deletes the poster row and its layers; whether the row was there. */
    public boolean deleteDesign(int templateId) {
        // Layers are deleted first, then the poster row. The layers are removed even when no
        // poster row has that id.
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(templateId)};
        db.delete(TABLE_TEXT_INFO, "TEMPLATE_ID = ?", args);
        db.delete(TABLE_COMPONENT_INFO, "TEMPLATE_ID = ?", args);
        // Only the poster row's delete decides the result; 0 rows deleted means false.
        return db.delete(TABLE_TEMPLATES, "TEMPLATE_ID = ?", args) > 0;
    }
}
