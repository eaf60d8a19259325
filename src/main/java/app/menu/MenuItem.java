/*
 * Holds one menu entry's title, numeric id and description, exposed through public fields and
 * getters. toString prints all three, for example MenuItem{title='A', itemId=3, description='B'}.
 */
package app.menu;

public final class MenuItem {

    public int itemId;
    public String title;
    public String description;

    public MenuItem(String title, int itemId, String description) {
        this.title			= title;
        this.itemId			= itemId;
        this.description	= description;
    }

    @Override
    public String toString() {
        // A null title or description prints as the text null.
        return new StringBuilder("MenuItem{")
                .append("title='")
                .append(title)
                .append('\'')
                .append(", itemId=")
                .append(itemId)
                .append(", description='")
                .append(description)
                .append('\'')
                .append('}')
                .toString();
    }

    public String getDescription() {
        return description;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }
}
