/*
 * Keeps planned tours as Java-serialized files in a "planned/" folder under the content directory.
 * Each file is named "tour_" plus the tour id. saveTour writes one tour per file, and loadTours
 * reads back every file with that prefix. Both methods catch exceptions and print them instead of
 * throwing.
 */
package hu.miraria.guideathand.tour_module;

import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.tour_module.model.Tour;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PlannedTourStore {
    private static final String directory = MapResourceCache.getContentDir()+"planned/";

    public static List<Tour> loadTours() {
        List<Tour> tours = new ArrayList<Tour>();

        try {
            File dir = new File(directory);
            // If the folder does not exist, list() returns null and the loop throws, so the catch
            // yields an empty list. Any failure stops the scan, but tours read before it are kept.
            for(String fileName : dir.list()){
                if(!fileName.startsWith("tour_")) {
                    continue;
                }
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(directory + fileName));
                try {
                    tours.add((Tour) ois.readObject());
                } finally {
                    ois.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tours;
    }
    
    
    public static void saveTour(Tour tour) {
        try {
        	File f = new File(directory);
        	f.mkdirs();
            // The file name depends only on the id, so saving a tour with the same id again
            // overwrites the earlier file.
            String fileName = directory + "tour_" + tour.getId();
            ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(fileName));
            try {
                os.writeObject(tour);
            } finally {
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } 
}
