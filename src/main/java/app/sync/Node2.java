package app.sync;

public class Node2 {
}
