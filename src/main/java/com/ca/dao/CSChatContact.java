/*
 * Holds a contact shared in a chat as a mutable bean: a name and two parallel lists, where the
 * number at index i carries the label at index i. The constructor and setters keep the list
 * objects passed in, so a later change to one of those lists changes the contact too.
 */
package com.ca.dao;

import java.util.ArrayList;

/**
 * Name of a contact chat with its numbers and their labels (same index).
 */
public class CSChatContact {
    private String name;
    private ArrayList<String> numbers;
    private ArrayList<String> labels;

    /**
     * Neither list is checked for null or equal length; keeping the two lists aligned by index is
     * up to the caller.
     */
    public CSChatContact(String name, ArrayList<String> numbers, ArrayList<String> labels) {
        this.name = name;
        this.numbers = numbers;
        this.labels = labels;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getNumbers() {
        return numbers;
    }

    public void setNumbers(ArrayList<String> numbers) {
        this.numbers = numbers;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }
}
