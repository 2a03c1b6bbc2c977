package app.workspace;

/**
 * The host a workspace screen sends its requests through (a QuoteHost).
 */
public interface RefreshListener {
}
