// Small working replacement of the giusy component library (no registry serves it): fills the menu of a view type.
package com.giusy.component.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
