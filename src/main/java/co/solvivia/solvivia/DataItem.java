/*
 * Holds one checklist category: its id, its display name, a check flag kept as a String, and the
 * list of its SubCategoryItem entries. The setter stores the list reference it is given and the
 * getter returns that same list, so changes made through either show in this object.
 */
package co.solvivia.solvivia;

import java.util.ArrayList;

/**
 * One checklist category and its items.
 */
public class DataItem {
    private String categoryId;
    private String categoryName;
    /**
     * A String rather than a boolean, so it stays null until set.
     */
    private String isChecked;
    private ArrayList<SubCategoryItem> subCategory;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public ArrayList<SubCategoryItem> getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(ArrayList<SubCategoryItem> subCategory) {
        this.subCategory = subCategory;
    }
}
