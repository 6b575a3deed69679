package co.solvivia.solvivia;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The checklist last loaded by RevisionesActivity.
 */
public class ConstantManager {
    public static ArrayList<HashMap<String, String>> parentItems;
    public static ArrayList<ArrayList<HashMap<String, String>>> childItems;
}
