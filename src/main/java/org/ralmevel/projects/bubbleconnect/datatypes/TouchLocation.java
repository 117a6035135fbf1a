package org.ralmevel.projects.bubbleconnect.datatypes;

import java.io.Serializable;
import java.util.UUID;

/**
 * A single touch sample with a position, a caller-supplied time stamp and a random id. The id is
 * transient, so after deserialization it is null.
 */
public class TouchLocation implements Cloneable, Serializable {
    /**
     * Keep this value unchanged so previously serialized instances still deserialize.
     */
    private static final long serialVersionUID = -2881451589752155695L;
    /**
     * The touch location's time stamp.
     */
    private long m_TimeStamp = 0;
    /**
     * The actual touch location.
     */
    private Vector2 m_Position;
    /**
     * The touch location's id.
     */
    private final transient UUID m_Id;

    /**
     * @param xPos
     *            The x position of the touched location.
     * @param yPos
     *            The y position of the touched location.
     * @param downTime
     *            The relative time stamp, when this location was touched.
     */
    public TouchLocation(final float xPos, final float yPos,
            final long downTime) {
        this.m_TimeStamp = downTime;
        this.m_Position = new Vector2(xPos, yPos);
        this.m_Id = UUID.randomUUID();
    }

    /**
     * Private constructor primarily used for cloning objects. Does not set the
     * needed instance variables and thus only makes sense in conjunction with
     * the {@link TouchLocation#clone()} method.
     *
     * @param pId The id of the current touch location.
     */
    private TouchLocation(final UUID pId) {
        // Leaves the position null and the time stamp 0 until clone fills them in.
        m_Id = pId;
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    protected TouchLocation clone() {
        // The copy keeps the same id, so it still identifies the same touch.
        final TouchLocation ret = new TouchLocation(m_Id);
        ret.m_TimeStamp = this.m_TimeStamp;
        ret.m_Position = this.m_Position.clone();
        return ret;
    }

    /**
     * @return The touch location.
     */
    public Vector2 getPosition() {
        return this.m_Position;
    }

    /**
     * @return The touch location's time stamp.
     */
    public long getTimeStamp() {
        return this.m_TimeStamp;
    }

    /**
     * @return The id of the touch location.
     */
    public UUID getId() {
        return m_Id;
    }
}
