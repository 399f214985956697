/*
 * Holds one promoted app's name, link, category and icon address as plain fields, which Gson fills
 * and writes by their field names.
 */
package first;

/** One app of the promoted list; Gson saves it in SharedPreferences. */
public class AppItem {

    private String name;
    private String url;
    private String category;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * category is only written here; no getter reads it back.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
