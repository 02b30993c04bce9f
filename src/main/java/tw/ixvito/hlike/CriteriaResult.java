package tw.ixvito.hlike;

/**
 * One result handed to the caller-implemented mappers of tw.ixvito.hlike.mappers.
 */
public class CriteriaResult {
}
