/*
 * Serves 256-pixel interior map tiles for one floor layer at a time from a SQLite file opened
 * read-only. The constructor loads the ordered layer list and each layer's per-language names.
 * getTile then reads tile blobs for the current layer and keeps their encoded bytes in the
 * inherited cache under an "x_y_zoom" key. Tile counts and maximum zoom come from aggregate
 * queries on the same im_tiles table. Because the cache key carries no layer id, the
 * layer-stepping methods clear the cache. onRelease closes the database that every other method
 * queries, so it belongs after their last use.
 */
package hu.miraria.guideathand.map_module.interior_map;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import hu.miraria.guideathand.map_module.mapview.tiles.DiskTileProvider;
import hu.miraria.guideathand.utils.BitmapRecycler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tile provider for interior maps.
 *
 */
public final class InteriorMapProvider extends DiskTileProvider {
  /**
   * Index into layers, not a layer id; it stays 0 when no row is flagged as default.
   */
  private int currentIndex=0;
  private SQLiteDatabase database;
  private List<InteriorLayer> layers;

  /**
   * Constructs a tile provider backed by a database with the given filename.
   * @param filename the path of the database
   */
  public InteriorMapProvider(String filename) {
    super(filename);
    layers = new ArrayList<InteriorLayer>();
    database = SQLiteDatabase.openDatabase(filename, null, SQLiteDatabase.OPEN_READONLY);
    // Rows come in orderNumber order, so list position k is the layer's place in that order, which
    // nextLayer and previousLayer step through.
    Cursor c = database.rawQuery("select name_id, defaultLayer, id from im_layers order by orderNumber", new String[0]);
    int k=0;
    while (c.moveToNext()) {
      layers.add(new InteriorLayer(this, c.getInt(0), c.getInt(2)));
      // When several rows are flagged as default, the last one read wins.
      if (c.getInt(1)==1) currentIndex=k;
      k++;
    }
    c.close();
    // read translations
    Map<Integer, Map<String, String>> translationMap=new HashMap<Integer, Map<String,String>>();
    Cursor c2=database.rawQuery("select id, lang, value from im_translations", new String[0]);
    while (c2.moveToNext()) {
      // Groups rows by translation id into a lang-to-value map. A repeated (id, lang) pair keeps
      // the value read last.
      Map<String, String> m = translationMap.get(c2.getInt(0));
      if (m==null) translationMap.put(c2.getInt(0), m=new HashMap<String, String>());
      m.put(c2.getString(1), c2.getString(2));
    }
    c2.close();
    // A layer whose nameId has no translation rows keeps the empty map its constructor set.
    for (InteriorLayer l:layers) if (translationMap.containsKey(l.nameId)) l.translations=translationMap.get(l.nameId);
  }

  @Override
  public int getTileCountX(int zoom) {
    int ret=super.getTileCountX(zoom);
    // An aggregate query without GROUP BY always yields one row, so the inherited count is
    // replaced by the largest x stored for this zoom across every layer.
    Cursor c = database.rawQuery("select max(x) from im_tiles where zoom=?", new String[] { Integer.toString(zoom)});
    if (c.moveToFirst()) {
      ret = c.getInt(0); 
    }
    if (c!=null && !c.isClosed()) {
      c.close();
    }
    return ret;
  }
  
  
  
  
  /**
   * The current layer.
   */
  public InteriorLayer getCurrentLayer() {
    return layers.get(currentIndex);
  }
  
  /**
   * Select a specified layer.
   * @param layer the id of the layer you want to select
   */
  public void selectLayer(int layer) {
    // Every match is assigned in turn, so with duplicate layer ids the last one is selected; an
    // unknown id leaves the selection unchanged.
    for (int i=0; i<layers.size(); i++)
      if (layers.get(i).layerId==layer) currentIndex=i;
  }
  
  /**
   * Move to the next layer.
   */
  public void nextLayer() {
    currentIndex++;
    // Clamps at the last layer. For example, with 3 layers a call at index 2 leaves it at 2.
    if (currentIndex>(layers.size()-1)) currentIndex=layers.size()-1;
    // Cached tiles are keyed only by x, y and zoom, so entries decoded for the old layer must be
    // dropped before the new layer is drawn.
    cache.clear();
  }
  
  @Override
  public int getTileCountY(int zoom) {
    int ret=super.getTileCountY(zoom);
    // Like getTileCountX, this always takes the largest stored y for the zoom, over all layers.
    Cursor c = database.rawQuery("select max(y) from im_tiles where zoom=?", new String[] { Integer.toString(zoom)});
    if (c.moveToFirst()) {
      ret = c.getInt(0); 
    }
    if (c!=null && !c.isClosed()) {
      c.close();
    }
    return ret;
  }

  /**
   * Move to the previous layer.
   */
  public void previousLayer() {
    currentIndex--;
    if (currentIndex<0) currentIndex=0;
    cache.clear();
  }

  @Override
  public Bitmap getTile(long tileX, long tileY, int zoom) {
    Bitmap ret=null;
    try {
      ret=Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
      Canvas c=new Canvas(ret);
      Bitmap data=null;
      // For example, tile (3, 5) at zoom 2 gives the key "3_5_2".
      String key=new StringBuilder().append(tileX).append("_").append(tileY).append("_").append(zoom).toString();
      byte[] pixels=cache.get(key); 
      if (pixels!=null) data=BitmapFactory.decodeByteArray(pixels, 0, pixels.length);
      else {
        Cursor cursor = database.rawQuery(
            "SELECT data FROM im_tiles"+
                " WHERE x=? AND y=? AND zoom=? AND layer_id=?",
                new String[] { Long.toString(tileX), Long.toString(tileY), Long.toString(zoom), Long.toString(getCurrentLayer().layerId)});
        if (cursor.moveToFirst()) {
          // The cache holds the raw encoded blob, not the decoded bitmap, so each hit is decoded
          // again.
          pixels=cursor.getBlob(0);
          cache.put(key, pixels);
          data=BitmapFactory.decodeByteArray(pixels, 0, pixels.length);
        }
        if (cursor!=null && !cursor.isClosed()) cursor.close();
      }
      // This branch handles both a missing row and a blob that BitmapFactory cannot decode. Either
      // way a plain white tile is returned instead of null.
      if (data==null) {
        Paint p=new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        c.drawRect(0, 0, 256, 256, p);
      } else {
        c.drawBitmap(data, 0, 0, paint);
        // Only the temporary decoded bitmap is handed to BitmapRecycler; the returned tile is a
        // separate bitmap drawn from it.
        BitmapRecycler.recycle(data);
      }
    } catch(Exception e) {
      e.printStackTrace();
      // Any failure, including a query on a closed database, yields a null tile rather than
      // propagating.
      ret=null;
    }
    return ret;
  }

  @Override
  public void onRelease() {
    if (database!=null) database.close();
  }

  @Override
  public int getMaxZoom()  {
    int ret=super.getMaxZoom();
    Cursor c = database.rawQuery(
        "SELECT max(zoom) FROM im_tiles",
        new String[0]);
    if (c.moveToFirst()) {
      // The highest zoom stored in the file over all layers replaces the inherited maximum.
      ret = c.getInt(0);
    }
    if (c!=null && !c.isClosed()) c.close();
    return ret;
  }
}
