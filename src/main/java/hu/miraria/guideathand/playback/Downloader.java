package hu.miraria.guideathand.playback;

/**
 * A running download of audio for the player.
 */
public interface Downloader {
}
