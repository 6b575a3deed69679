/*
 * Holds one checklist item: its own id, the id of a category, its name and a check flag kept as a
 * String.
 */
package co.solvivia.solvivia;

/**
 * One checklist item of a category.
 */
public class SubCategoryItem {
    private String subId;
    private String categoryId;
    private String subCategoryName;
    /**
     * Null until set, since nothing here gives it a default.
     */
    private String isChecked;

    public String getSubId() {
        return subId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }
}
