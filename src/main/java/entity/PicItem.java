/*
 * A mutable holder for one image's description, path, display name and name. The fields are public
 * and only path has a getter. PicLoader's subscriber receives a list of these.
 */
package entity;

public class PicItem {
    public String description;
    public String path;
    public String displayName;
    public String name;

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setName(String name) {
        this.name = name;
    }
}
