package symelin;

import java.awt.geom.Point2D;

// Fonctions géométriques sur les segments et les polylignes
public abstract class AtlasGeom
{
    //examine si la projection du point c tombe sur le segment [a,b] et la place dans m
    public static boolean estDansSeg( Point2D.Float a,Point2D.Float b,Point2D.Float c,Point2D.Float m)
    {
        // m is written only when true is returned; otherwise it keeps whatever it held before.
        boolean vrai=false;
        double ax,bx,cx,ay,by,cy,mx,my,coefa,coefb,coefpa,coefpb;
        // Endpoints are swapped so that ax <= bx, and the x range tests below rely on that order.
        if (a.getX()<b.getX())
        {
            ax=a.getX();
            bx=b.getX();
            ay=a.getY();
            by=b.getY();
        }
        else
        {
            ax=b.getX();
            bx=a.getX();
            ay=b.getY();
            by=a.getY();
        }
        cx=c.getX();
        cy=c.getY();

        // For a near-horizontal segment (within 0.001), the projection keeps c's x and takes the
        // segment's y.
        if (Math.abs(ay-by)<0.001){
            mx=cx;
            my=ay;
            if((ax<=mx)&&(bx>=mx)){
                vrai=true;
                m.setLocation(mx,my);
            }
        }
        else{
            // For a near-vertical segment, y was not sorted by the swap above, so both orders are
            // tested.
            if (Math.abs(ax-bx)<0.001){
                mx=ax;
                my=cy;
                if(((ay<=my)&&(by>=my))||((by<=my)&&(ay>=my))){
                    vrai=true;
                    m.setLocation(mx,my);
                }
            }
            else{
                // The line ab is y = coefa*x + coefb, and the perpendicular through c has slope
                // coefpa = -1/coefa. Example: a(0,0), b(2,2), c(2,0) give coefa 1, coefb 0, coefpa
                // -1, coefpb 2, so m = (1,1).
                coefa=(by-ay)/(bx-ax);
                coefb=((bx*ay)-(ax*by))/(bx-ax);
                coefpa=(bx-ax)/(ay-by);
                coefpb=((-cx*(bx-ax))-(cy*(by-ay)))/(ay-by);
                //* l'intersection des 2 droites est de coordonnees m
                mx=(coefpb-coefb)/(coefa-coefpa);
                // m lies on line ab by construction, so the x range test alone places it within
                // the segment.
                my=coefa*mx+coefb;
                //examine si le point m appartient réellement au segment [ab]
                if((ax<=mx)&&(bx>=mx)){
					vrai=true;     // le point m se trouve sur le segment
					m.setLocation(mx,my);
                }
            }
        }
        return vrai;
    }

    // recherche la distance entre les 2 points passés en param
    public static float getDistanceSeg(Point2D.Float a,Point2D.Float b)
    {
        double ax,bx,ay,by;
        if (a.getX()<b.getX())
        {
            ax=a.getX();
            bx=b.getX();
            ay=a.getY();
            by=b.getY();
        }
        else
        {
            ax=b.getX();
            bx=a.getX();
            ay=b.getY();
            by=a.getY();
        }
        
        // The order of the endpoints does not change the result.
        return (float)Math.sqrt(Math.pow((bx-ax),2)+Math.pow((by-ay),2));
    }
    
    // la polyligne est parcourue ouverte, du premier au dernier point
    public static boolean estDansPolyligne(float[] tx, float[] ty, Point2D.Float c, Point2D.Float m)
     {
        // Each segment runs from point j to point j+1. With fewer than two points there is no
        // segment, so the method returns false and leaves m unchanged. ty is read at the same
        // indices as tx, so it must be at least as long.
        boolean top=false;
        float dist=Float.MAX_VALUE;
        float distint=Float.MAX_VALUE;
        Point2D.Float pt = new Point2D.Float();
        for(int j=0;j<(tx.length-1);j++)
        {
            if (estDansSeg(new Point2D.Float(tx[j],ty[j]), new Point2D.Float(tx[j+1],ty[j+1]), c,pt)==true)
            {
                //test si la distance du point au segment est la plus courte entre les segments testés
                top=true;
                distint=getDistanceSeg(c,pt);
                // The strict comparison keeps the first segment found on a tie, for example at a
                // shared vertex.
                if(distint<dist)
                {
                    m.setLocation(pt.getX(), pt.getY());
                    dist=distint;
                }
            }
        }
        return top;
     }
}
