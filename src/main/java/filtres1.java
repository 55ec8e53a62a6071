/*
 * Plots Bode diagrams (gain and phase against log frequency) for three first-order filters:
 * low-pass, high-pass and inverse low-pass. It also shows the matching input and output sine waves
 * on a drawn oscilloscope screen. Three sliders set the corner frequency, the signal frequency and
 * a signed gain A; radio buttons set choix from 1 to 3, and two buttons switch the lower panel
 * between the oscilloscope and a picture. Every listener only updates shared fields and calls
 * repaint, and the two nested canvases read those fields back through their adaptee reference when
 * they redraw. The frequency axis has 100 pixels per decade starting at 10 Hz, gain uses 2 pixels
 * per dB and phase uses 70 pixels per 90°.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class filtres1 extends JApplet implements ChangeListener,ItemListener,ActionListener
{ 
boolean isStandalone = false;	
	
	/**
	 * The loop counter i is a field, not a local, and quadrillage, sinus and courbes all reuse it;
	 * sX and sY receive the position of the last mouse click.
	 */
	int i,sX,sY;
    int Xe=0, Ye=120;
	/**
	 * Yo[choix][0] is the y of the 0 dB gain axis and Yo[choix][1] the y of the 0° phase axis for
	 * each filter type. For example, low-pass puts 0 dB at y=120 and 0° at y=325, while high-pass
	 * moves 0° down to y=395 so that +90° fits above it.
	 */
	int Xo=40, Yo[][]={{120,395},{120,325},{120,395},{200,395}};
    /**
     * f0 and f are in hertz and follow the sliders; sinus overwrites T with the period in
     * microseconds, independently of the method T().
     */
    double f0=1000.0,f=1000.0,T=2000.0,x,A=1;
    int n=1,cal=1;
    int f0arr=1000;
	/**
	 * Raw slider positions 0..500, which double as pixel offsets from Xo on the frequency axis:
	 * frequency = 10^(1+position/100), so 200 gives 1000 Hz.
	 */
	int ff0=200,ff=200;
    double pi=Math.PI;
	boolean oscill=true;
	/**
	 * Filter type: 1 low-pass, 2 high-pass, 3 inverse low-pass; it indexes Yo, the label tables,
	 * the phase table and ima.
	 */
	int choix=1;
	
	Color  bleu   = new Color( 10 , 73 ,136),   
		   rouge  = new Color(208 ,  0 ,  0),   
		   orange = new Color(255,153,  0),   
		   vert   = new Color(  0,150, 68),
		   violet = new Color(131, 87,175);
		   
	
	Graphics g;
	/**
	 * Slots 1 to 3 hold one picture per filter type; slot 0 is never filled.
	 */
	Image[] ima=new Image[4];
	Font fD012,
		 fD112,
		 fD118;
	
	JPanel fond = new JPanel();
	Border border1 = BorderFactory.createLineBorder(bleu,2);
	JPanel  courbes   = new JPanel();
	JPanel  ecran     = new JPanel();
	JPanel  ecran2    = new JPanel();
	Border  border2   = BorderFactory.createEtchedBorder(Color.white,new Color(178, 178, 178)),
            border3   = new TitledBorder(border2," Courbes "),
            border3b  = new TitledBorder(border2," Oscillogrammes ");
    JPanel reglages   = new JPanel();
    Border border4 = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.white, SystemColor.desktop),
	       border5 = new TitledBorder(border2,"Réglages");
	Border border6=BorderFactory.createLineBorder(bleu,1);
    Border border10  = BorderFactory.createEmptyBorder(5,0,10,0),             
		   border11  = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(bleu,1),border10);   
    /**
     * The 0..500 range spans five decades, 10 Hz to 1 MHz; jsA at 110 maps to A = 1.0.
     */
    JSlider jsf0  = new JSlider(0,500,200),
		    jsf   = new JSlider(0,500,200),
		    jsA   = new JSlider(0,200,110);     
	ButtonGroup chx_K = new ButtonGroup(); 
	JRadioButton chx_K1 = new JRadioButton(),
			     chx_K2 = new JRadioButton(),
		         chx_K3 = new JRadioButton();
	JButton jb1 = new JButton("Oscillogrammes");
	JButton jb2 = new JButton("Relations");
	JLabel jlb = new JLabel("Fonctions de transfert", JLabel.CENTER);
	JLabel jlb2 = new JLabel("principales d'ordre 1", JLabel.CENTER);
	
	
    /**
     * The state change is not checked, so the deselection event of the previously chosen button
     * also writes choix; the value that stays is set by whichever event is handled last.
     */
    public void itemStateChanged(ItemEvent e) 
     { if (e.getItemSelectable()== chx_K1)
       { choix=1;
	   }
	   if (e.getItemSelectable()== chx_K2)
       { choix=2;
	   }
	   if (e.getItemSelectable()== chx_K3)
       { choix=3;
	   }
	   repaint();
     }

      /**
       * Stores click coordinates on mouse click and repaints the whole applet on release.
       */
      static class MHandler extends MouseAdapter 
             { private final filtres1 adaptee;
		      public void mouseClicked(MouseEvent e) 
	          {  adaptee.sX=e.getX();
			     adaptee.sY=e.getY();
		      }
	          public void mouseReleased(MouseEvent e) 
	          { adaptee.repaint();
		      }
		      MHandler(filtres1 adaptee) { this.adaptee=adaptee; }
		     }  

    /**
     * Converts slider positions to hertz with 10^(1+pos/100), truncated to an integer; for
     * example, 250 gives 10^3.5 ≈ 3162 Hz.
     */
    public void stateChanged(ChangeEvent e) 
		              { 
		                if (e.getSource()==jsf0) { ff0=jsf0.getValue(); f0=(int)Math.pow(10.0,(1.0+ff0/100.0));}
		                if (e.getSource()==jsf) { ff=jsf.getValue(); f=(int)Math.pow(10.0,(1.0+ff/100.0));}
		                // A = (pos-100)/10 runs from -10.0 to 10.0 in steps of 0.1; 0 is replaced
		                // by 0.1 so that log10|A| in Gas stays finite.
		                if (e.getSource()==jsA)
		                { A=(jsA.getValue()-100.0)/10; if (A==0) {A=0.1;}}
		                // All three titles are rebuilt on every change, so each slider must
		                // already carry the TitledBorder set in jbInit or the cast fails.
		                TitledBorder tbf0=(TitledBorder)jsf0.getBorder();
		                tbf0.setTitle(" f0 = "+affHz(f0));
		                TitledBorder tbf=(TitledBorder)jsf.getBorder();
		                tbf.setTitle(" f = "+affHz(f));
		                TitledBorder tbA=(TitledBorder)jsA.getBorder();
		                tbA.setTitle(" A = "+String.valueOf(A)+" ");
		                repaint();
		              }
				      
    public void actionPerformed(ActionEvent e) 
		             {  if (e.getSource()==jb1)
					  { oscill=true;
					  }
					  if (e.getSource()==jb2)
					  { oscill=false;
					  }
					  TitledBorder tbecr=(TitledBorder)ecran.getBorder();					  
					  // In relation mode ecran2 is made transparent, so no background is painted
					  // behind the picture.
					  if (oscill)
					  {tbecr.setTitle(" Oscillogrammes "); ecran2.setOpaque(true);
					  }
					  else
					  {tbecr.setTitle(" Relations ");ecran2.setOpaque(false);
					  }
					  repaint();
		             }			     				 		   

	/**
	 * Paints the light grey grid first and the curves second, so the curves cover the grid lines.
	 */
	static class Canevas1 extends JPanel
             { private final filtres1 adaptee;
		       Canevas1(filtres1 adaptee)  { this.adaptee=adaptee; }
			   public void paintComponent(Graphics g) 
               { 
                 super.paintComponent(g);
		         adaptee.quadrillage(g);
				 adaptee.courbes(g);
		       } // fin paint
		     } // fin classe canevas
		     
	static class Canevas2 extends JPanel
             { private final filtres1 adaptee;
		       Canevas2(filtres1 adaptee)  { this.adaptee=adaptee; }
			   public void paintComponent(Graphics g) {
                 super.paintComponent(g);
		         if (adaptee.oscill) 
				 { 
				  adaptee.ecran(g,adaptee.Xe,adaptee.Ye,30); 
		          adaptee.sinus(g); 
				 }
				 else
				 { 
				   // Passing the panel as image observer makes it repaint once the asynchronously
				   // loaded picture arrives.
				   g.drawImage(adaptee.ima[adaptee.choix],67,13,this);
				 }
		       } // fin paint
		     } // fin classe canevas

	public filtres1() { }   

	/**
	 * Any setup exception is only printed, leaving the applet partly built.
	 */
	public void init() { try { jbInit(); } catch(Exception e) { e.printStackTrace(); } }

	private void jbInit() throws Exception 
	    { 	  	     	 
		 fD012=new Font("Helvetica", Font.PLAIN, 12);
		 fD112=new Font("Helvetica", Font.BOLD, 12);
		 fD118=new Font("Helvetica", Font.BOLD, 18);
		 // getImage returns at once and loads later; the files are looked up relative to the
		 // applet's code base.
		 ima[1]=getImage(getCodeBase(),"f_1_bas.gif");
		 ima[2]=getImage(getCodeBase(),"f_1_haut.gif");
		 ima[3]=getImage(getCodeBase(),"f_1_ibas.gif");
		 this.setSize(new Dimension(950, 590));
		 // Null layouts are used throughout, so every component needs explicit bounds.
		 this.getContentPane().setLayout(null);
		 
		 
		 fond.setBorder(border1);
		 fond.setBounds(new Rectangle(0, 0, 950, 590));
	     fond.setLayout(null);  
		 
		 // The plain panels created at field time are replaced by the painting subclasses before
		 // the borders and bounds are set and before they are added.
		 courbes = new Canevas1(this);
	     courbes.setBackground(Color.white);
	     courbes.setBorder(border3);
	     courbes.setBounds(new Rectangle(10, 10, 600,570));
		 		     
		 ecran.setBorder(border3b);
	     ecran.setBounds(new Rectangle(619,305,320, 275));
	     ecran.setLayout(null); 
	
	     ecran2 = new Canevas2(this);		     
		 ecran2.setBackground(Color.white);
		 ecran2.setBorder(border6);
		 ecran2.setBounds(new Rectangle(10, 25, 300, 240));
		 
		 reglages.setBorder(border5);
	     reglages.setBounds(new Rectangle(619, 10, 320, 295));
		 reglages.setLayout(null);
		 
		 jsf0.setBounds(new Rectangle(10, 15, 300, 35));
		 // Initial titles match the default positions: slider 200 gives "1,00 kHz" through affHz,
		 // and 110 gives A = 1.0.
		 TitledBorder tbf0 = new TitledBorder(border11," f0 = 1,00 kHz ",TitledBorder.LEFT,TitledBorder.TOP,fD112,bleu);
		 jsf0.setBorder(tbf0);
		 jsf0.addChangeListener(this);
		 
		 jsf.setBounds(new Rectangle(10, 51, 300, 35));
		 TitledBorder tbf = new TitledBorder(border11," f = 1,00 kHz ",TitledBorder.LEFT,TitledBorder.TOP,fD112,bleu);
		 jsf.setBorder(tbf);
		 jsf.addChangeListener(this);
		 
		 jsA.setBounds(new Rectangle(10, 87, 300, 35));
		 TitledBorder tbA = new TitledBorder(border11," A = 1.0 ",TitledBorder.LEFT,TitledBorder.TOP,fD112,bleu);
		 jsA.setBorder(tbA);
		 jsA.addChangeListener(this);
		 
		 jlb.setFont(fD118);
	     jlb.setForeground(rouge); 
		 jlb.setBounds(new Rectangle(10, 130, 300, 25));
		 		 		 
		 jlb2.setFont(fD118);
		 jlb2.setForeground(rouge); 
		 jlb2.setBounds(new Rectangle(10,157, 300, 25));
		 
		 chx_K1.setText("Filtre passe bas");    
	     chx_K1.setBounds(new Rectangle(20,190,270, 20));
		 chx_K1.setSelected(true);
		 chx_K1.addItemListener(this); 
			  
	     chx_K2.setText("Filtre passe haut");    
	     chx_K2.setBounds(new Rectangle(20,215,270, 20));	     
		 chx_K2.addItemListener(this);
		 
		 chx_K3.setText("Filtre inverse passe bas");    
	     chx_K3.setBounds(new Rectangle(20,240,270, 20));	     
		 chx_K3.addItemListener(this);
		 		 		 		 		 
		 jb1.setBounds(new Rectangle(10,268,150, 20));
	     jb1.addActionListener(this);
		 
		 jb2.setBounds(new Rectangle(160,268,150, 20));	     
		 jb2.addActionListener(this);
		 this.addMouseListener(new MHandler(this));
		 
		 this.getContentPane().add(fond);	 
		 fond.add(courbes);
		 fond.add(ecran);
		 ecran.add(ecran2); 
		 fond.add(reglages);
		 reglages.add(jsf0,null);
		 reglages.add(jsf,null);
		 reglages.add(jsA,null);
		 reglages.add(jlb,null);
		 reglages.add(jlb2,null);
		 reglages.add(chx_K1,null);
		 reglages.add(chx_K2,null);
		 reglages.add(chx_K3,null);
		 reglages.add(jb1);
		 reglages.add(jb2); 
		 
		 // Grouping makes the three radio buttons mutually exclusive.
		 chx_K.add(chx_K1);
		 chx_K.add(chx_K2);
		 chx_K.add(chx_K3); 
	    } // fin jbInit

	// gestion du quadrillage
	
	void quadrillage(Graphics g)
             { int[][] gr1 = {{ 40,20,0,-20,-40,-60,-80},
				              { 40,20,0,-20,-40,-60,-80},
				              { 40,20,0,-20,-40,-60,-80},
				              { 80,60,40,20,0,-20,-40}};
			   // Phase label values per filter type, drawn top to bottom in 70-px (90°) steps from
			   // y=325; only the first four of each row are read.
			   int[][] gr2 = {{ 90,0,-90,-180,0},
				              { 0,-90,-180,-270,0},
							  { 90,0,-90,-180,0},
							  { 90,0,-90,-180,0}};
			   // Left shifts for the gain labels, so that wider strings such as "-20" end just
			   // before the axis at Xo.
			   int[][] dx1 = {{ 20,20,14,25,25,25,25},
							  { 20,20,14,25,25,25,25},
			                  { 20,20,14,25,25,25,25},
			                  { 20,20,20,20,14,25,25}};
			   int[][] dx2 = {{ 20,14,25,32,32},
			                  { 14,25,32,32,32},
			                  { 20,14,25,32,32},
			                  { 20,14,25,32,32}};
			   // The phase grid spans y=325 down to 325+210=535.
			   int Yo2=210,
					Yo1=Yo[1][1];
	
	      	 g.setColor(Color.lightGray);	        		  
	         // Gain grid: seven lines every 40 px (20 dB) from y=40 to y=280.
	         for(i=-2; i<5; i++)             
           		{ g.drawLine(Xo,Yo[0][0]+i*40,Xo +500,Yo[0][0]+i*40);	                	   
	          	}
	          // Phase grid: seven lines every 35 px (45°) from y=325.
	          for(i=0; i<7; i++)             
           		{ g.drawLine(Xo,Yo[1][1]+i*35,Xo+500,Yo[1][1]+i*35);	        		 
	          	}
				
			  // Minor log lines at 2, 4, 6 and 8 times each decade, offset by xx=100*log10(j)
			  // pixels; for example, j=2 gives 30 px, repeated over the five decades.
			  for(int j=2; j<=8; j=j+2)
			  { int xx=(int)(100*Math.log(j)/Math.log(10));
				for(int k=0; k<=400; k=k+100)
				 { g.drawLine(Xo+k+xx,Yo[1][0]-80,Xo+k+xx,Yo[1][0]+160);
				 }
				for(int k=0; k<=400; k=k+100)
				 { g.drawLine(Xo+k+xx,Yo1,Xo+k+xx,Yo1+Yo2);
				 }
		      }
	        
	          g.setColor(Color.black); 
			  // Draws a frequency axis arrow on both the gain and the phase zero line of the
			  // chosen filter.
			  for(i=0; i<2; i++)             
              { vecteur(g,Xo,Yo[choix][i],Xo+550,Yo[choix][i],true);                  
				g.setFont(fD112);
				g.drawString("f (Hz)",Xo+520,Yo[choix][i]-5);
				g.setFont(fD012);				   				
           		for(int j=1; j<7; j++)             
           		{ int dy=(choix==1)?20:0;
					g.drawLine(Xo+100*j,Yo[1][0]-80,Xo+100*j,Yo[1][0]+160);
				    g.drawLine(Xo+100*j,Yo1,Xo+100*j,Yo1+Yo2);	               		                                                       
                   // Decade line j is 100*j px right of Xo, which is 10^(1+j) Hz, hence the label
                   // 1E(j+1).
                   g.drawString("1E"+(j+1),Xo+100*j-9,Yo[choix][0]+15);
                   g.drawString("1E"+(j+1),Xo+100*j-9,Yo[choix][1]-dy+15);} 		
           		vecteur(g,Xo,Yo[1][0]+170,Xo,Yo[1][0]-100,true);	        		
                vecteur(g,Xo,Yo[1][1]+220,Xo,Yo[1][1]-20,true);	
				} 				  	   
	          // Gain labels always start at the top line y=40 and step down 40 px; only their
	          // values depend on choix, so for low-pass 0 dB lands on y=120.
	          for(i=0; i<7; i++)             
              { g.drawString(""+gr1[choix][i],Xo-dx1[choix][i],Yo[1][0]-80+40*i+5);}
	          for(i=0; i<4; i++)             
              { g.drawString(""+gr2[choix][i],Xo-dx2[choix][i],Yo1+70*i+5);}              
			  g.setFont(fD112);
	          g.drawString("G (dB)",Xo+8,Yo[1][0]-90);
	          g.drawString("\u03c6 (\u00b0)",Xo+8,Yo[1][1]-10);
             } // fin quadrillage
             
    
	/**
	 * Draws the 1 V input sine (60 px amplitude) and the output sine, scaled by T(ff) and shifted
	 * by phe(ff), across 300 px = 10 divisions of 30 px.
	 */
	public void sinus(Graphics g)
		      { 
		       T = 1e6/f;  
			   String calT="";
			   double Te=300.0;
		       // Picks the smallest 1-2-5 time base whose 10 divisions hold at least one period;
		       // Te is the period in pixels, T*30 divided by the µs per division. For example,
		       // f=1000 Hz gives T=1000 µs, "0,1 ms/div" and Te=300, so exactly one period fills
		       // the screen.
		       if (T<=1.0) {calT="0,1 \u00b5s/div";Te=(T*300.0);}
			   else if (T<=2) {calT="0,2 \u00b5s/div";Te=(T*150.0);}
			   else if (T<=5) {calT="0,5 \u00b5s/div";Te=(T*60.0);}
		       else if (T<=10) {calT="1 \u00b5s/div";Te=(T*30.0);} 
		       else if (T<=20) {calT="2 \u00b5s/div";Te=(T*15.0);} 
		       else if (T<=50) {calT="5 \u00b5s/div";Te=(T*6.0);} 
		       else if (T<=100) {calT="10 \u00b5s/div";Te=(T*3.0);}
			   else if (T<=200) {calT="20 \u00b5s/div";Te=(T*1.5);}
			   else if (T<=500) {calT="50 \u00b5s/div";Te=(T*0.6);}
		       else if (T<=1000) {calT="0,1 ms/div";Te=(T*0.3);}
			   else if (T<=2000) {calT="0,2 ms/div";Te=(T*0.15);}
			   else if (T<=5000) {calT="0,5 ms/div";Te=(T*0.06);}
		       else if (T<=10000) {calT="1 ms/div";Te=(T*0.03);}
		       else if (T<=20000) {calT="2 ms/div";Te=(T*0.015);}
		       else if (T<=50000) {calT="5 ms/div";Te=(T*0.006);}
			   else if (T<=100000) {calT="10 ms/div";Te=(T*0.003);}
			   else if (T<=200000) {calT="20 ms/div";Te=(T*0.0015);}
        
		      g.setColor(vert);                  
		      for(i=0; i<300; i++)             
                 { g.drawLine(Xe+i, Ye-(int)(60.0*Math.sin(2.0*pi*i/Te)), Xe+i+1, Ye-(int)(60.0*Math.sin(2.0*pi*(i+1)/Te)));
		          }
	         	g.setFont(fD112);     
                 g.drawString("\u00dbe = 1 V",Xe+130,Ye+113);
		         g.setColor(orange);
		      // Voltages are subtracted from Ye because screen y grows downward, so positive
		      // values plot upward.
		      for(i=0; i<300; i++)             
                 { g.drawLine(Xe+i, Ye-(int)(60.0*T(ff)*Math.sin(2.0*pi*i/Te+phe(ff))), 
		        Xe+i+1, Ye-(int)(60.0*T(ff)*Math.sin(2.0*pi*(i+1)/Te+phe(ff))));
		         } 

             // The output peak voltage equals T(ff) because the input peak is 1 V.
             g.drawString("\u00dbs ="+chiff3(T(ff))+" V",Xe+225,Ye+113);
			 g.setColor(bleu);
			 g.drawString("BdT : "+calT,Xe+15,Ye+113);
		      }// fin sinus
		    
	public  void ecran(Graphics g,int Xoo,int Yoo,int pas)
		     { int dp, i;
			   g.setColor(Color.white);
		       g.fillRect(Xoo, Yoo-4*pas, 10*pas, 8*pas); 
		       g.setColor(Color.lightGray);
		       g.drawRect(Xoo, Yoo-4*pas, 10*pas, 8*pas);
		       for(i=-3;i<=3;i++) 
                          { g.drawLine(Xoo,Yoo+i*pas,Xoo+10*pas,Yoo+i*pas);
		                  }
		       for(i=1;i<=9;i++) 
                          { g.drawLine(Xoo+i*pas,Yoo-4*pas,Xoo+i*pas,Yoo+4*pas);
		                  }
		       // Ticks every 6 px, which is five per division when pas is 30.
		       for(i=1;i<40;i++) 
                          { g.drawLine(Xoo+5*pas-2,Yoo-4*pas+6*i,Xoo+5*pas+2,Yoo-4*pas+6*i);
		                  }
		       for(i=1;i<50;i++) 
                          { g.drawLine(Xoo+6*i,Yoo-2,Xoo+6*i,Yoo+2);
		                  }
			   dp=(int) (2.5*pas);
			   pointill(g,Xoo,Yoo+dp,Xoo+ 10*pas,Yoo+dp,4,bleu,false); 
			   pointill(g,Xoo,Yoo-dp,Xoo+ 10*pas,Yoo-dp,4,bleu,false); 
	          }
				
    /**
     * In the usual branch, draws the blue asymptotes, then the red exact curves, then green dots
     * at the signal frequency ff.
     */
    void courbes(Graphics g)
              { 
	          if (choix==0)
              { g.setColor(rouge);
         	    for(i=0; i<500; i++) 
                { if (Yo[choix][0]-(int)G(i)>40 && Yo[choix][0]-(int)G(i)<280)
                    
				  { traitEpais(g,Xo+i, Yo[0][0]-(int)G(i),
							 Xo+i+1,
			              	 Yo[0][0]-(int)G(i+1));
		            } 
				}
				
		        for(i=0; i<500; i++) 
                   {
						 traitEpais(g,Xo+i, Yo[0][1]-(int)phi(i),
							 Xo+i+1,
			              	 Yo[0][1]-(int)phi(i+1));
						 
		            } 
	             		       
	              }
				  
		       else
			   { 
			     g.setColor(Color.blue);
				 // Asymptotic phase in degrees per filter: columns 0 and 1 are the values below
				 // and above f0 for A>=0, and columns 2 and 3 the same shifted by -180° for A<0.
				 int[][] ph =  {{0,0,0,0},{0,-90,-180,-270},{90,0,-90,-180},{0,90,-180,-90}};
			     int v1=(A>=0)?ph[choix][0]:ph[choix][2];
			     int v2=(A>=0)?ph[choix][1]:ph[choix][3];
	             // Step-shaped asymptote: flat up to Xo+ff0, a vertical jump at f0, then flat to
	             // the right end; 70*v/90 converts degrees to pixels, so -90° lies 70 px below the
	             // axis.
	             traitEpais(g,Xo, Yo[choix][1]-70*v1/90,Xo+ff0, Yo[choix][1]-70*v1/90);
				 traitEpais(g,Xo+ff0, Yo[choix][1]-70*v1/90,Xo+ff0, Yo[choix][1]-70*v2/90);
				 traitEpais(g,Xo+ff0, Yo[choix][1]-70*v2/90,Xo+500, Yo[choix][1]-70*v2/90);
				 	       
				 // The clipping test uses the exact gain G rather than Gas, so an asymptote
				 // segment is drawn only where the exact curve lies strictly between y=40 and
				 // y=280.
				 for(i=0; i<500; i++) 
                { if (Yo[choix][0]-(int)G(i)>40 && Yo[choix][0]-(int)G(i)<280)
                    
				  { traitEpais(g,Xo+i, Yo[choix][0]-(int)Gas(i),
							 Xo+i+1,
			              	 Yo[choix][0]-(int)Gas(i+1));
		            }
				 }
				
				 g.setColor(rouge);
                 for(i=0; i<500; i++) 
                    { if (Yo[choix][0]-(int)G(i)>40 && Yo[choix][0]-(int)G(i)<280)
                    {
					 traitEpais(g,Xo+i, Yo[choix][0]-(int)G(i),
							 Xo+i+1,
			              	 Yo[choix][0]-(int)G(i+1));
					}
						 // The phase curve is drawn without clipping.
						 traitEpais(g,Xo+i, Yo[choix][1]-(int)phi(i),
							 Xo+i+1,
			              	 Yo[choix][1]-(int)phi(i+1));
						 
		            } 
				 
			   }
			   g.setColor(vert);
	           g.fillOval(Xo+ff-4,Yo[choix][1]-(int)phi(ff)-4,8,8);			   
               // The gain dot obeys the same vertical clipping as the gain curve; the phase dot
               // does not.
               if (Yo[choix][0]-(int)G(ff)>40 && Yo[choix][0]-(int)G(ff)<280)
               {	
			    g.fillOval(Xo+ff-4,Yo[choix][0]-(int)G(ff)-4,8,8);
			   }
              }
		      	
    /**
     * Gain in pixels, 40*log10|T|, which is 2 px per dB; for example, T=0.1 gives -40 px (-20 dB).
     */
    double G(double ffe)
		     { double T1 = T(ffe);
			    double Yr = 40.0*Math.log(T1)/Math.log(10.0);
		       return Yr;
		     }
    /**
     * Asymptotic gain in pixels: a flat level of 40*log10|A| and a slope of 40 px per 100 px (20
     * dB per decade) breaking at ff0. For example, low-pass with A=1 at ffe=ff0+100 gives -40 px.
     * A choix outside 1..3 returns 1.
     */
    double Gas(double ffe)
		     { 
				double yA=40.0*Math.log(Math.abs(A))/Math.log(10.0);
				double y1=40.0*(ffe-ff0)/100.0;
				double Yr=1;
				if (choix==1) {if ( ffe<=ff0) { Yr= yA ; }
							   else { Yr=yA-y1 ; }
							  }
				if (choix==2) {if ( ffe<=ff0) { Yr= yA+y1 ; }
							   else { Yr=yA ; }
							  } 
				if (choix==3) {if ( ffe<=ff0) { Yr= yA ; }
							   else { Yr=yA+y1 ; }
							  }
							  	       	     
		     return Yr;}
	 
	/**
	 * Gain factor at slider position ffe, with x = f/f0 = 10^((ffe-ff0)/100): low-pass gives
	 * |A|/√(1+x²), high-pass |A|x/√(1+x²), and inverse low-pass |A|√(1+x²). At ffe=ff0, low-pass
	 * gives |A|/√2.
	 */
	double T(double ffe)
	    { double f1=Math.pow(10.0,(ffe-ff0)/100.0),
			     f2=Math.sqrt(1.0+f1*f1),Yr=0;
			if (choix==1) { Yr=Math.abs(A)/f2; }
		if (choix==2) { Yr=Math.abs(A)*f1/f2; }
		if (choix==3) {Yr=Math.abs(A)*f2;}
		return Yr; }	
			
//phe est en radians pour les calculs des sinus

	double phe(double ffe)
		      {
		       // ph0 = atan(f/f0) equals π/4 at the corner frequency. Low-pass uses -ph0,
		       // high-pass π/2-ph0 and inverse low-pass +ph0, and a negative A subtracts π; for
		       // example, low-pass at f0 with A<0 gives -3π/4.
		       double ph=0,
				      ph0=Math.atan(Math.pow(10.0,(ffe-ff0)/100.0));	  		  
		       
		      if (choix==1) { ph=-ph0 ; }
		      if (choix==2) { ph=pi/2-ph0 ; }
		      if (choix==3) { ph=ph0 ; }
			  if (A<0) { ph=ph-pi ; }
		      return ph; }
    
    
    double phi(double p)
		     { 
		       double Yr = 0;		
		       // Degrees*7/9 puts 90° at 70 px, matching the phase grid.
		       double degres=phe(p)*180.0/pi;
		               Yr = degres*7.0/9.0;
		       return Yr; }	
		       
	/**
	 * Formats hertz with a decimal comma: 1000 gives "1,00 kHz", 25000 gives "25,0 kHz", 150000
	 * gives "150 kHz", and values below 1000 are truncated to whole Hz.
	 */
	String affHz(double nf)
		         {String s="",s1="",s2="";

			      if (nf >= 1e6)   { s1=arrondi((nf/1e6),2,1); s2=" MHz"; }
			      else if (nf >= 100000) {s1=""+(int)(nf/1000) ; s2=" kHz";}
		    	  else if (nf >= 10000)   { s1=arrondi((nf/1000),1,1); s2=" kHz"; }
			      else if (nf >= 1000)   { s1=arrondi((nf/1000),2,1); s2=" kHz"; }
			      
		  	      else                     { s1=""+(int)nf; s2=" Hz"; }
			      s=s1+s2;
	                  return s; }	
	 	
  
/**
 * Two-pixel-thick line: a copy is offset one pixel up for mostly horizontal lines and one pixel
 * left otherwise.
 */
public void traitEpais(Graphics g, int xi, int yi, int xf, int yf)
       { g.drawLine(xi,yi,xf,yf);
		 if (Math.abs(xf-xi)>Math.abs(yf-yi))
           { g.drawLine(xi,yi-1,xf,yf-1); }
		 else
		   { g.drawLine(xi-1,yi,xf-1,yf); }
        } // fin trac épais

 /**
  * Dashed line: the length is split into n pieces of about dp pixels and only even-numbered pieces
  * are drawn. For example, 300 px with dp=4 gives n=75 and 38 dashes; a line shorter than dp gives
  * n=0 and draws nothing.
  */
 void pointill(Graphics h,int xi,int yi,int xf,int yf,int dp,Color col,boolean Epais)
    { double dx=xf-xi,dy=yf-yi;
	  double k=Math.sqrt(dx*dx+dy*dy);
 	  int n=(int)(k/dp);	  
	  h.setColor(col);
	  for(int i=0; i<n; i=i+2) 
         { 
		   if (!Epais) {h.drawLine((int)(xi+i*dx/n),(int)(yi+i*dy/n),
							(int)(xi+(i+1)*dx/n),
			              	(int)(yi+(i+1)*dy/n));}
		   else 		 {traitEpais(h,(int)(xi+i*dx/n),(int)(yi+i*dy/n),
							(int)(xi+(i+1)*dx/n),
			              	(int)(yi+(i+1)*dy/n));}
		 }
	 
	  } // fin pointill			
 
 /**
  * Fixed-point text with p decimals: rounds |d|*10^p, pads with leading zeros to p digits, then
  * splits off the last p digits. For example, d=0.05 and p=3 give 50, then "050", then "0,050".
  * pt==0 uses a dot, otherwise a comma; negatives get "- " and always a comma.
  */
 String arrondi(double d,int p,int pt)
	    { int longueur,entier=Math.abs((int)Math.round(d*Math.pow(10.0,p)));
	      String s1=""+entier,s2="",s="";
		  longueur=s1.length();
		  while(longueur<p) {s1="0"+s1; longueur=s1.length();}
		  s=s1.substring(0,longueur-p);
		  if (longueur-p==0) { s="0"; }
		  s2=s1.substring(longueur-p,longueur);
	      if (d>=0) { if (pt==0) {s=s+"."+s2;}
		              else   { s=s+","+s2;}
			        }
	      if (d<0) { s="- "+s+","+s2; }
		  return s; }
				
	/**
	 * Chooses decimals by magnitude: 12.34 gives "12,3", 0.7071 gives "0,707", and values of 100
	 * or more are truncated to an integer.
	 */
	String chiff3(double d) // arrondi à deux ou trois chiffres significatifs
		      { String s="";
		      if (d>=100) { s=""+(int)d; }
		      else if (d>=10) { s=arrondi(d,1,1); }
		      else if (d>=1) { s=arrondi(d,2,1); }
			  else { s=arrondi(d,3,1); }
		    
		      return s; }
	// calcul d un vecteur
	
	public void vecteur(Graphics g,int xi,int yi,int xf,int yf,boolean Epais)
               { if (xf!=0 && yf!=0)
			     { double ecart=0.3, longueur=10, dx=xf-xi, dy=yi-yf;
		         
				 // Reached only when neither xf nor yf is 0; otherwise nothing at all is drawn,
				 // shaft included.
				 if (Epais) { traitEpais(g,xi,yi,xf,yf); } 	
                 else { g.drawLine(xi,yi,xf,yf); }
		         // dy is yi-yf because screen y grows downward, so atan2 gives the usual
		         // mathematical angle; the head is skipped when the segment is under 8 px in both
		         // directions.
		         double angle = Math.atan2(dy,dx);
		         if (Math.abs(xf-xi)>=8 || Math.abs(yf-yi)>=8)  
			      {
		            // Each head stroke starts 10 px back from the tip at ±0.3 rad from the shaft
		            // direction; adding 0.5 rounds to the nearest pixel.
		            xi=(int)(xf-longueur*Math.cos(angle+ecart)+0.5);
                    yi=(int)(yf+longueur*Math.sin(angle+ecart)+0.5);
			        if (Epais) { traitEpais(g,xi,yi,xf,yf); } 	
                    else { g.drawLine(xi,yi,xf,yf); }
		            xi=(int)(xf-longueur*Math.cos(angle-ecart)+0.5);
                    yi=(int)(yf+longueur*Math.sin(angle-ecart)+0.5);
				   if (Epais) { traitEpais(g,xi,yi,xf,yf); } 	
				  else { g.drawLine(xi,yi,xf,yf); }
			      } 
               } 
				 
		     } // fin vecteur
		     
} // fin classe
