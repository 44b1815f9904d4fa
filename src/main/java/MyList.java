// Двусвязный список.
public class MyList {
    /**
     * Node holding one object and its two neighbour links; only MyList code changes the links.
     */
    public class MyListElem {
        private Object obj;
        private MyListElem prev, next;
        private MyListElem(Object obj) {
            this.next = null;
            this.prev = null;
            this.obj = obj;
        }
        /**
         * Joins the neighbours to each other but leaves this node's own prev and next set, so a
         * removed node still points into the list.
         */
        private void delete_elem() {
            if (prev != null)
                prev.next = next;
            if (next != null)
                next.prev = prev;
            return;
        }
        public MyListElem get_next() {
            return next;
        }
        public Object get_obj() {
            return obj;
        }
        public MyListElem get_prev() {
            return prev;
        }
        /**
         * Links elem between this node and its old successor and returns elem, which add_obj
         * stores as the new last element; a null elem changes nothing and returns null.
         */
        private MyListElem insert_elem_after(MyListElem elem) {
            if (elem == null)
                return null;
            elem.next = this.next;
            elem.prev = this;
            if (next != null)
                next.prev = elem;
            this.next = elem;
            return next;
        }
    }
    private MyListElem first_elem, last_elem;
    /**
     * Element count, kept in step by add_obj, delete_elem, add_list_fast and clear; it is never
     * recounted by walking the list.
     */
    private int num;
    public MyList() {
        clear();
    }
    // Бытрое добавление списка list к данному.
    public boolean add_list_fast(MyList list) {
        // Moves the nodes of list onto the end of this one in constant time, with no duplicate
        // check; a null or empty list returns false and changes nothing.
        if (list == null || list.empty_list())
            return false;
        if (empty_list())
            first_elem = list.first_elem;
        else {
            last_elem.next = list.first_elem;
            list.first_elem.prev = last_elem;
        }
        last_elem = list.last_elem;
        num += list.num;
        // list is emptied so that its nodes belong to one list only; otherwise a change made
        // through either list would corrupt the other.
        list.clear();
        return true;
        
    }
    // Добавление списка list к данному.
    // Проверка на присутствие элемента в исходном списке, с тем чтобы не добавлять одинаковые элементы.
    public boolean add_list_with_check(MyList list) {
        if (list == null || list.empty_list())
            return false;
        // Each object is added unless this list already holds it by reference, so repeats inside
        // list are added once; list itself is left unchanged.
        for (MyListElem elem = list.get_first_elem(); elem != null; elem = elem.get_next())
            add_obj_with_check(elem.get_obj());
        return true;
    }
    // Добавление элемента в список.
    // Возвращает false, если не удалось добавить объект в список.
    public boolean add_obj(Object obj) {
        MyListElem tmp = new MyListElem(obj);
        if (tmp == null)
            return false;
        // The first element sets both ends, and later ones are appended after the last.
        if (empty_list())
            first_elem = last_elem = tmp;
        else
            last_elem = last_elem.insert_elem_after(tmp);
        num++;
        return true;
    }
    // Добавление элемента в список с проверкой.
    // Если такой объект уже был, то он не добавляется.
    // Возвращает false, если не удалось добавить объект в список.
    public boolean add_obj_with_check(Object obj) {
        // find_obj never finds null, so a null object is added every time.
        if (find_obj(obj))
            return false;
        return add_obj(obj);
    }
    public void clear() {
        first_elem = last_elem = null;
        num = 0;
    }
    /**
     * elem must belong to this list, since the ends and count are updated unchecked; the ends move
     * before unlinking, while elem's links are still intact.
     */
    public boolean delete_elem(MyListElem elem) {
        if (elem == null)
            return false;
        if (elem == first_elem)
            first_elem = elem.get_next();
        if (elem == last_elem)
            last_elem = elem.get_prev();
        elem.delete_elem();
        elem = null;
        num--;
        return true;
    }
    public boolean delete_last_elem() {
        return delete_elem(last_elem);
    }
    /**
     * Removes only the first element holding obj by reference, and returns false if none does.
     */
    public boolean delete_obj(Object obj) {
        for (MyListElem elem = first_elem; elem != null; elem = elem.get_next())
            if (obj == elem.get_obj()) {
                delete_elem(elem);
                return true;
            }
        return false;
    }
    public boolean empty_list() {
        return (first_elem == null) ? true : false;
    }
    public boolean find_obj(Object obj) {
        if (obj == null)
            return false;
        for (MyListElem elem = first_elem; elem != null; elem = elem.get_next())
            if (obj == elem.get_obj())
                return true;
        return false;
    }
    public MyListElem get_first_elem() {
        return first_elem;
    }
    public MyListElem get_last_elem() {
        return last_elem;
    }
    public int get_num() {
        return num;
    }
    // Проверяет есть ли пересечение двух списков.
    // Возвращает признак пересечения двух списков. 
    public static boolean intersection_2_lists(MyList list1, MyList list2) {
        // Compares every pair by reference, so the cost grows with the product of both lengths; an
        // empty list gives false.
        for (MyListElem elem1 = list1.get_first_elem(); elem1 != null; elem1 = elem1.get_next())
            for (MyListElem elem2 = list2.get_first_elem(); elem2 != null; elem2 = elem2.get_next())
                if (elem1.get_obj() == elem2.get_obj())
                    return true;
        return false;
    }
}
