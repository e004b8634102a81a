/*
 * Immutable lesson record holding an id and the text LessonAdapter shows as the row title.
 */
package com.solrirel.jupinapp.model;

public class Lesson {

    private int id;
    private String content;

    public Lesson(int id, String content) {
        this.id = id;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
