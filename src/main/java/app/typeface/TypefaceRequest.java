package app.typeface;

import app.task2.TypefaceListener;

/** A font request's listener, told on the caller's handler. */
public class TypefaceRequest {
    public TypefaceListener listener;
}
