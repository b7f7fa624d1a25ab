package presenter;

/**
 * Channel card: the logo loaded with Picasso above the channel name, laid out as a movie card.
 */
public class ChannelCardPresenter extends MovieCardPresenter {
}
