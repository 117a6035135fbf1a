/*
 * Holds several formations that are loaded together from one CompoundFormation XML element. All
 * point positions sit in one inherited list, and a parallel mapping list records which formation
 * each point belongs to. getNewInstance splits that list into separate Formation objects at a
 * given grid offset, and the invert methods reverse the point order inside each formation.
 * loadXMLEntry must fill both lists before either of these is used.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

import android.content.res.XmlResourceParser;
import android.graphics.Rect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FormationCompoundDefinition extends FormationDefinition {
	private static final long serialVersionUID = 6883595210324679616L;

	/**
	 * One 1-based formation number per entry of m_PointPositions, appended in XML order, so it
	 * never decreases; for example, formations of 3 and 2 points give [1,1,1,2,2].
	 */
	protected ArrayList<Integer> m_FormationMapping = new ArrayList<Integer>();
	protected int m_NumberOfFormations = 0;

	/**
	 * Starts a new point list whenever the mapping value changes. With [1,1,1,2,2] it yields two
	 * Formations whose points are labeled "1","2","3" and "1","2". A null color yields an empty
	 * list.
	 */
	@Override
	public ArrayList<Formation> getNewInstance(int pLevelNumber,
			                                   int formationX,
			                                   int formationY,
			                                   FormationBehavior pColor)
	{
		ArrayList<Point> pointList = new ArrayList<Point>();
		ArrayList<Formation> formationList = new ArrayList<Formation>();

		if(pColor != null)
		{
			int currentFormation = 1;
			Vector2 currentPosition;
			int xPos, yPos;
			int pointNumber = 1;
					
			for(int i = 0; i < this.m_PointPositions.size(); i++)
            {
				currentPosition = this.m_PointPositions.get(i);

				// The counter grows by one per change, which matches the consecutive numbering
				// that loadXMLEntry writes.
				if(currentFormation != this.m_FormationMapping.get(i))
                {
                    formationList.add(new Formation(pLevelNumber, pointList, pColor));
                    currentFormation += 1;
                    pointList = new ArrayList<Point>();
					pointNumber = 1;

                    if(pColor == null)
                    {
                        return formationList;
                    }
				}
				
				// Stored positions are relative to the compound, so the placement offset is added
				// and the result is truncated to whole grid cells.
				xPos = (int)(currentPosition.getX()+formationX);
				yPos = (int)(currentPosition.getY()+formationY);
				pointList.add(new Point(new Vector2(xPos, yPos), pColor.getColor(), String.valueOf(pointNumber)));

				pointNumber++;
            }
				
			// The last group is never closed inside the loop. If the definition has no points,
			// this still adds one Formation with an empty point list.
			formationList.add(new Formation(pLevelNumber, pointList, pColor));
		}
		else
		{
			System.out.println("Found no available pointcolor. Discarded this formation.");
		}
		return formationList;
	}
		
	@Override
	public void loadXMLEntry(XmlResourceParser reader) throws XmlPullParserException, IOException{
		int eventType = reader.next();
		
		ArrayList<Vector2> formationPoints;
		int formationCount = 0;
		while(!(eventType == XmlPullParser.END_TAG && reader.getName().equals("CompoundFormation"))){
			if(eventType == XmlPullParser.START_TAG){
				if(reader.getName().equals("Formation")){
					formationPoints = FormationDefinition.readXMLEntry(reader);
					this.m_PointPositions.addAll(formationPoints);
					formationCount++;
					for(int i = 0; i < formationPoints.size(); i++){
						this.m_FormationMapping.add(formationCount);
					}
				}
			}
			eventType = reader.next();
		}
		// Runs only after every formation's points are appended, so the dimensions cover the whole
		// compound.
		calculateDimensions();
		this.m_NumberOfFormations = formationCount;
    }

    public ArrayList<Integer> getFormationMapping(){
		return m_FormationMapping;
	}
	
	@Override
	public FormationCompoundDefinition clone(){
		FormationCompoundDefinition c = new FormationCompoundDefinition();
		c.m_Id = this.m_Id;
		c.m_Dimensions = new Rect(this.m_Dimensions.left, this.m_Dimensions.top, this.m_Dimensions.right, this.m_Dimensions.bottom);
		for(Integer i : this.m_FormationMapping){
			c.m_FormationMapping.add(i);
		}
		c.m_NumberOfFormations = this.m_NumberOfFormations;
		c.m_PointPositions = new ArrayList<Vector2>();
		for(Vector2 v : this.m_PointPositions){
			c.m_PointPositions.add(v.clone());
		}
		return c;
	}
	
	/**
	 * Compares an given FormationCompoundDefinition and this one.
     *
	 * @param cfd FormationCompoundDefinition that should be compared.
     *
	 * @return Returns if the given instance of FormationCompoundDefinition has the same values.
	 */
	public boolean equals(FormationCompoundDefinition cfd){
		boolean equal = super.equals(cfd);
		equal = (this.m_FormationMapping.equals(cfd.m_FormationMapping))? equal:false;
		return equal;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		result = prime * result + super.hashCode();
		result = prime * result + m_FormationMapping.hashCode();
		return result;
	}

	public int getNumberOfFormations() {
		return m_NumberOfFormations;
	}
	
	// formationNumbers holds one entry per formation;
	// the formations whose entry is 1 are inverted
	public void invert(ArrayList<Integer> formationNumbers){
		int j,i;
		ArrayList<Vector2> helperList = new ArrayList<Vector2>();
		for(j=0; j<this.m_NumberOfFormations; j++)
		{
			if(formationNumbers.get(j) == 1)
			{
				helperList = new ArrayList<Vector2>();
				for(i=0; i<this.getPointPositions().size(); i++){
					if(this.m_FormationMapping.get(i).intValue()==j+1)
					{
						helperList.add(this.m_PointPositions.get(i));
					}
				}
				Collections.reverse(helperList);
				int j2=0;
				for(i=0; i<this.getPointPositions().size(); i++){
					if(this.m_FormationMapping.get(i).intValue()==j+1)
					{
						this.m_PointPositions.set(i, helperList.get(j2));
						j2++;
					}
				}
			}
		}
	}
	
	@Override
	public void invert(){
		int j,i;
		ArrayList<Vector2> helperList = new ArrayList<Vector2>();
		for(j=1; j<=this.m_NumberOfFormations; j++)
		{
			helperList = new ArrayList<Vector2>();
			for(i=0; i<this.getPointPositions().size(); i++){
				if(this.m_FormationMapping.get(i).intValue()==j){
					helperList.add(this.m_PointPositions.get(i));
				}
			}
			Collections.reverse(helperList);
			int j2=0;
			for(i=0; i<this.getPointPositions().size(); i++){
				if(this.m_FormationMapping.get(i).intValue()==j){
					this.m_PointPositions.set(i, helperList.get(j2));
					j2++;
				}
			}
		}
	}
}
