-- Schéma PostgreSQL 15 + PostGIS 3 de PRISM : schémas, tables, séquences et fonctions qu'emploie le SQL du code
-- construit (001 ServiceBD*, DAO Jdbc de 005/007/012, 008, 009), plus les lignes de départ (zone cd00, admin).
-- Se recharge à chaque lancement : tout est en IF NOT EXISTS / OR REPLACE / WHERE NOT EXISTS, et les colonnes
-- manquantes d'une table déjà là sont ajoutées (pg_temp.colonnes).
-- Noms sans schéma : le code écrit tantôt prism.x, tantôt x (et carte_fauchage sans fauchage.). Les tables sont
-- dans leur schéma (prism pour les noms sans schéma) et la base chargée reçoit
-- search_path = prism, public, fauchage (ALTER DATABASE sur current_database(), valable pour toute connexion
-- qui ne fixe pas currentSchema ; l'URL JDBC ...?currentSchema=prism,public mène aux mêmes tables).
CREATE EXTENSION IF NOT EXISTS postgis;
DO $$ BEGIN EXECUTE format('ALTER DATABASE %I SET search_path TO prism, public, fauchage', current_database()); END $$;
SET search_path TO prism, public, fauchage;
-- Ajoute à une table les colonnes qui lui manquent (la table peut venir d'un chargement précédent)
CREATE OR REPLACE PROCEDURE pg_temp.colonnes(t text, defs text) LANGUAGE plpgsql AS $$
DECLARE d text;
BEGIN
  FOREACH d IN ARRAY string_to_array(defs, ',') LOOP
    EXECUTE format('ALTER TABLE %s ADD COLUMN IF NOT EXISTS %s', t, d);
  END LOOP;
END $$;
CREATE SCHEMA IF NOT EXISTS prism;
CREATE SCHEMA IF NOT EXISTS datex2;
CREATE SEQUENCE IF NOT EXISTS prism.k_eventid_seq;
CREATE SEQUENCE IF NOT EXISTS prism.k_userid;
CREATE SEQUENCE IF NOT EXISTS prism.k_id_destinataire_mail_seq;
CREATE SEQUENCE IF NOT EXISTS prism.k_liste_destinataire_id_seq;
CREATE SEQUENCE IF NOT EXISTS prism.bulletin_id_seq;
CREATE SEQUENCE IF NOT EXISTS prism.bulletin_media_id_seq;
CREATE SEQUENCE IF NOT EXISTS prism.marque_vehicule_id_seq;
CREATE SEQUENCE IF NOT EXISTS datex2.num_fichier_seq;
CREATE SCHEMA IF NOT EXISTS bg;
CREATE SCHEMA IF NOT EXISTS carto;
CREATE SCHEMA IF NOT EXISTS datex2;
CREATE SCHEMA IF NOT EXISTS document;
CREATE SCHEMA IF NOT EXISTS donnees_externes;
CREATE SCHEMA IF NOT EXISTS donnees_metier;
CREATE SCHEMA IF NOT EXISTS eq2r;
CREATE SCHEMA IF NOT EXISTS export;
CREATE SCHEMA IF NOT EXISTS fauchage;
CREATE SCHEMA IF NOT EXISTS gster;
CREATE SCHEMA IF NOT EXISTS ig4;
CREATE SCHEMA IF NOT EXISTS prism;
CREATE SCHEMA IF NOT EXISTS scoop;
CREATE SCHEMA IF NOT EXISTS stats;
CREATE SCHEMA IF NOT EXISTS vh;
CREATE TABLE IF NOT EXISTS bg.evenements ();
CALL pg_temp.colonnes('bg.evenements', 'active integer, bg_champs text, champ_date timestamp, code_nature text, prism_champs text, requete text');
CREATE TABLE IF NOT EXISTS carto.voies_localisation ();
CALL pg_temp.colonnes('carto.voies_localisation', 'id integer');
CREATE TABLE IF NOT EXISTS datex2.client_datex2 ();
CALL pg_temp.colonnes('datex2.client_datex2', 'convertisseur text, date_synchro timestamp, etat integer, identifiant text, password text, put text, tempo integer, timeout integer, url_datex2 text, utilisateur text, zone_routiere text');
CREATE TABLE IF NOT EXISTS datex2.code_delegation_rattachement ();
CALL pg_temp.colonnes('datex2.code_delegation_rattachement', 'code text, nom text, zone text');
CREATE TABLE IF NOT EXISTS datex2.date_synchro ();
CALL pg_temp.colonnes('datex2.date_synchro', 'champ text, date timestamp, zone_routiere text');
CREATE TABLE IF NOT EXISTS datex2.description_nature_datex2 ();
CALL pg_temp.colonnes('datex2.description_nature_datex2', 'description text, zone_routiere text, definition_datex2 text, type integer');
CREATE TABLE IF NOT EXISTS datex2.fournisseur_datex2 ();
CALL pg_temp.colonnes('datex2.fournisseur_datex2', 'convertisseur text, date_synchro timestamp, etat integer, identifiant text, password text, put text, tempo integer, timeout integer, url_datex2 text, utilisateur text, zone_routiere text');
CREATE TABLE IF NOT EXISTS datex2.suivi_vh ();
CALL pg_temp.colonnes('datex2.suivi_vh', 'date_synchro_troncon timestamp, date_synchro_vehicule timestamp, delai_synchro_troncon integer, delai_synchro_vehicule integer, zone_routiere text');
CREATE TABLE IF NOT EXISTS datex2.synchro_evenement ();
CALL pg_temp.colonnes('datex2.synchro_evenement', 'erf text, inp timestamp, k_eventid integer, zone_routiere text');
CREATE TABLE IF NOT EXISTS document.document ();
CALL pg_temp.colonnes('document.document', 'data text, document text, hash text, nom text, synchronisation text');
CREATE TABLE IF NOT EXISTS donnees_externes.donnees_vh_troncon ();
CALL pg_temp.colonnes('donnees_externes.donnees_vh_troncon', 'cch text, cch2 text, commentaire text, commentaire_interne text, coordonnees geometry, date timestamp, duree double precision, equipements text, etat_chaussee text, id integer, libelle text, mcig_id text, meteo text, publie text, temperature double precision, tendancecc text, traitement text, vent text, troncon_id text');
CREATE TABLE IF NOT EXISTS donnees_externes.publication_evt ();
CALL pg_temp.colonnes('donnees_externes.publication_evt', 'champ_cinq text, champ_deux text, champ_quatre text, champ_trois text, champ_un text, coordonnees geometry, erf text, informationcomplementaire text, lineaire geometry, longueur double precision, nature text, niveau text, snm text, statut text');
CREATE TABLE IF NOT EXISTS donnees_metier.direction ();
CALL pg_temp.colonnes('donnees_metier.direction', 'abscisseprdebut integer, abscisseprfin integer, axe text, direction text, prdebut integer, prfin integer');
CREATE TABLE IF NOT EXISTS donnees_metier.niveau_exploitation (id serial PRIMARY KEY);
CALL pg_temp.colonnes('donnees_metier.niveau_exploitation', 'abscisseprdebut integer, abscisseprfin integer, axe text, centre text, coordonnees geometry, delegation text, departementprdebut text, departementprfin text, description text, longueur double precision, niveau text, prdebut integer, prfin integer');
CREATE TABLE IF NOT EXISTS donnees_metier.niveau_trafic ();
CALL pg_temp.colonnes('donnees_metier.niveau_trafic', 'abscisseprdebut integer, abscisseprfin integer, axe text, niveau text, prdebut integer, prfin integer');
CREATE TABLE IF NOT EXISTS donnees_metier.pp_tunnel ();
CALL pg_temp.colonnes('donnees_metier.pp_tunnel', 'axe text, coordonnees geometry, id integer, libelle text, pr integer, tube integer, tunnel text, type integer');
CREATE TABLE IF NOT EXISTS donnees_metier.referentiel_centre ();
CALL pg_temp.colonnes('donnees_metier.referentiel_centre', 'type text, libelle text, centre text');
CREATE TABLE IF NOT EXISTS donnees_metier.schema_routier ();
CALL pg_temp.colonnes('donnees_metier.schema_routier', 'axe text, centre text, delegation integer, niveau_exploitation text, oid integer, plod text, plof text, absd text, absf text, longueur double precision, fk_niveau_service integer, idcircuit integer, coordonnees geometry, deptd text, deptf text, chaussee text, type text');
CREATE TABLE IF NOT EXISTS donnees_metier.troncon_centre ();
CALL pg_temp.colonnes('donnees_metier.troncon_centre', 'abscisseprdebut integer, abscisseprfin integer, axe text, centre text, delegation text, prdebut integer, prfin integer, departementprdebut text, departementprfin text, id text, longueur integer, coordonnees geometry');
CREATE TABLE IF NOT EXISTS donnees_metier.troncon_circuit (id serial PRIMARY KEY);
CALL pg_temp.colonnes('donnees_metier.troncon_circuit', 'abscisseprdebut integer, abscisseprfin integer, axe text, coordonnees geometry, departementprdebut text, departementprfin text, description text, fk_niveau_service integer, grammage double precision, idcircuit integer, indice integer, largeur double precision, longueur double precision, obligatoire boolean, prdebut integer, prfin integer, sens text');
CREATE TABLE IF NOT EXISTS donnees_metier.troncon_circuit_ext (id serial PRIMARY KEY);
CALL pg_temp.colonnes('donnees_metier.troncon_circuit_ext', 'abscisseprdebut integer, abscisseprfin integer, axe text, buffer_test geometry, centre text, coordonnees geometry, croisement_1 text, croisement_2 text, delegation text, departementprdebut text, departementprfin text, description text, fk_niveau_service integer, grammage double precision, id_groupe text, id_patrouilleur text, idcircuit integer, indice integer, largeur double precision, longueur double precision, maj timestamp, maj_id_partenaire text, maj_transmis text, obligatoire boolean, prdebut integer, prfin integer, sens text, status text, troncon_id text');
CREATE TABLE IF NOT EXISTS donnees_metier.tube ();
CALL pg_temp.colonnes('donnees_metier.tube', 'id integer, libelle text, sens text, tunnel integer');
CREATE TABLE IF NOT EXISTS donnees_metier.tunnel ();
CALL pg_temp.colonnes('donnees_metier.tunnel', 'id integer, libelle text');
CREATE TABLE IF NOT EXISTS donnees_metier.type_pp_tunnel ();
CALL pg_temp.colonnes('donnees_metier.type_pp_tunnel', 'id integer, libelle text');
CREATE TABLE IF NOT EXISTS donnees_metier.type_zone_sensible ();
CALL pg_temp.colonnes('donnees_metier.type_zone_sensible', 'code_type_zone_sensible integer, libelle_type_zone_sensible text');
CREATE TABLE IF NOT EXISTS donnees_metier.zone_sensible (id serial PRIMARY KEY);
CALL pg_temp.colonnes('donnees_metier.zone_sensible', 'abscisseprdebut integer, abscisseprfin integer, axe text, centre text, code_type_zone_sensible integer, coordonnees geometry, couleur text, delegation text, departementprdebut text, departementprfin text, description text, fk_niveau_service integer, longueur integer, prdebut integer, prfin integer, sens integer, vitesse integer, voie text, zone_routiere text, idcircuit integer');
CREATE TABLE IF NOT EXISTS donnees_metier.zone_sensible_hist ();
CALL pg_temp.colonnes('donnees_metier.zone_sensible_hist', 'date timestamp, id_zone integer, mcig_id text');
CREATE TABLE IF NOT EXISTS eq2r.criteres (id serial PRIMARY KEY);
CALL pg_temp.colonnes('eq2r.criteres', 'coef integer, filtres text, nature text, nom text');
CREATE TABLE IF NOT EXISTS eq2r.criteres_desactives ();
CALL pg_temp.colonnes('eq2r.criteres_desactives', 'id integer');
CREATE TABLE IF NOT EXISTS eq2r.troncons (id serial PRIMARY KEY);
CALL pg_temp.colonnes('eq2r.troncons', 'abs_pr_debut integer, abs_pr_fin integer, axe text, commune text, longueur integer, nom text, pr_debut integer, pr_fin integer, x real[], y real[]');
CREATE TABLE IF NOT EXISTS export.partenaire ();
CALL pg_temp.colonnes('export.partenaire', 'date_dernier_transfert timestamp, format_echange text, id integer, partenaire_actif integer, type integer');
CREATE TABLE IF NOT EXISTS fauchage.carte_fauchage ();
CALL pg_temp.colonnes('fauchage.carte_fauchage', 'abs_pr_deb integer, abs_pr_fin integer, annee integer, axe text, centre text, delegation text, derniere_date_passage timestamp, id_troncon integer, longueur double precision, nb_passage integer, pr_debut integer, pr_fin integer, premiere_date_passage timestamp, zone_routiere text, sens text, coordonnees geometry, prism text');
CREATE TABLE IF NOT EXISTS fauchage.debroussaillage ();
CALL pg_temp.colonnes('fauchage.debroussaillage', 'arb text, axedeb text, axefin text, clo text, code_releve text, communedeb text, communefin text, coordonnees geometry, date timestamp, den text, l20 text, l4 text, longueur double precision, mcig_id text, prdeb text, prfin text, senspr text, voie text, zad text, zd text, znc text');
CREATE TABLE IF NOT EXISTS fauchage.passe_campagne ();
CALL pg_temp.colonnes('fauchage.passe_campagne', 'passe_debut timestamp, passe_fin timestamp, passe_type_id integer');
CREATE TABLE IF NOT EXISTS fauchage.passe_centre (passe_id serial PRIMARY KEY);
CALL pg_temp.colonnes('fauchage.passe_centre', 'passe_centre_nom text, passe_coefficient double precision, passe_debut timestamp, passe_delegation_id integer, passe_fin timestamp, passe_type_id integer');
CREATE TABLE IF NOT EXISTS fauchage.passe_circuit (passe_id serial PRIMARY KEY);
CALL pg_temp.colonnes('fauchage.passe_circuit', 'passe_coefficient double precision, passe_debut timestamp, passe_fin timestamp, passe_id_circuit integer, passe_type_id integer');
CREATE TABLE IF NOT EXISTS fauchage.passe_type ();
CALL pg_temp.colonnes('fauchage.passe_type', 'passe_type_id integer, passe_type_libelle text');
CREATE TABLE IF NOT EXISTS fauchage.schema_fauchage ();
CALL pg_temp.colonnes('fauchage.schema_fauchage', 'axe text, centre text, delegation integer, idcircuit integer, longueur double precision, oid integer, plod text, plof text, absd text, absf text, niveau_exploitation text, fk_niveau_service integer, coordonnees geometry, deptd text, deptf text, chaussee text');
CREATE TABLE IF NOT EXISTS fauchage.schema_fauchage_exploitation ();
CALL pg_temp.colonnes('fauchage.schema_fauchage_exploitation', 'date_maj timestamp, idtroncon integer, pourcentage_parcouru integer, date_dernier_passage timestamp, patrouille_id text[], geom_non_parcourue geometry, distance_cumulee_parcourue integer');
CREATE TABLE IF NOT EXISTS fauchage.schema_fauchage_exploitation_historique ();
CALL pg_temp.colonnes('fauchage.schema_fauchage_exploitation_historique', 'geom_parcourue geometry, idtroncon integer, passe_type_id integer, date_calcul timestamp, pourcentage_parcouru integer, distance_cumulee integer, patrouille_id text[], date_dernier_passage timestamp');
CREATE TABLE IF NOT EXISTS ig4.corres_categorie ();
CALL pg_temp.colonnes('ig4.corres_categorie', 'id_ig4 integer, id_prism integer');
CREATE TABLE IF NOT EXISTS ig4.corres_centres ();
CALL pg_temp.colonnes('ig4.corres_centres', 'id_ig4 integer, id_prism integer, id_prism_centre integer, id_prism_delegation integer');
CREATE TABLE IF NOT EXISTS ig4.corres_delegations ();
CALL pg_temp.colonnes('ig4.corres_delegations', 'id_ig4 integer, id_prism integer');
CREATE TABLE IF NOT EXISTS ig4.corres_missions ();
CALL pg_temp.colonnes('ig4.corres_missions', 'id_ig4 integer, id_prism integer');
CREATE TABLE IF NOT EXISTS ig4.corres_pref ();
CALL pg_temp.colonnes('ig4.corres_pref', 'id_ig4 integer, id_prism integer');
CREATE TABLE IF NOT EXISTS ig4.corres_taches ();
CALL pg_temp.colonnes('ig4.corres_taches', 'code_description text, code_nature text, code_tache_ig4 text');
CREATE TABLE IF NOT EXISTS ig4.corres_trafic ();
CALL pg_temp.colonnes('ig4.corres_trafic', 'id_ig4 integer, id_prism integer');
CREATE TABLE IF NOT EXISTS ig4.corres_utilisateurs ();
CALL pg_temp.colonnes('ig4.corres_utilisateurs', 'id_ig4 integer, id_prism text, id_service integer');
CREATE TABLE IF NOT EXISTS ig4.corres_vehicules ();
CALL pg_temp.colonnes('ig4.corres_vehicules', 'id_ig4 integer, id_prism integer, id_service integer');
CREATE TABLE IF NOT EXISTS ig4.correspondances ();
CALL pg_temp.colonnes('ig4.correspondances', 'cle text, id_import integer, id_prism integer');
CREATE TABLE IF NOT EXISTS ig4.modalite ();
CALL pg_temp.colonnes('ig4.modalite', 'centre text, code text, libelle text');
CREATE TABLE IF NOT EXISTS ig4.rythme ();
CALL pg_temp.colonnes('ig4.rythme', 'code text, libelle text');
CREATE TABLE IF NOT EXISTS prism.action (id serial PRIMARY KEY);
CALL pg_temp.colonnes('prism.action', 'description text, nom text, parent text');
CREATE TABLE IF NOT EXISTS prism.actioncentral ();
CALL pg_temp.colonnes('prism.actioncentral', 'code_evenement text, commentaire text, debut timestamp, domaine text, fin timestamp, mcig_id text, nature text, soustype text, type text');
CREATE TABLE IF NOT EXISTS prism.activite ();
CALL pg_temp.colonnes('prism.activite', 'code text, libelle text');
CREATE TABLE IF NOT EXISTS prism.activite_centre ();
CALL pg_temp.colonnes('prism.activite_centre', 'activite text, centre text');
CREATE TABLE IF NOT EXISTS prism.apache_poi_convert ();
CALL pg_temp.colonnes('prism.apache_poi_convert', 'direction_multiple text, id_config text, libelle text');
CREATE TABLE IF NOT EXISTS prism.apache_poi_convert_element ();
CALL pg_temp.colonnes('prism.apache_poi_convert_element', 'champ text, colonne integer, feuille integer, groupe text, id_config text, ligne integer, objet text, ordre integer, position integer');
CREATE TABLE IF NOT EXISTS prism.astreinte (id serial PRIMARY KEY);
CALL pg_temp.colonnes('prism.astreinte', 'centre text, debut timestamp, delegation text, fin timestamp, id_utilisateur integer, type integer');
CREATE TABLE IF NOT EXISTS prism.astreinte_commune ();
CALL pg_temp.colonnes('prism.astreinte_commune', 'commune text, libelle text, valeur text');
CREATE TABLE IF NOT EXISTS prism.attribut_evenement ();
CALL pg_temp.colonnes('prism.attribut_evenement', 'active integer, champ text, k_eventid bigint, mse text, valeur text');
CREATE TABLE IF NOT EXISTS prism.b_axe ();
CALL pg_temp.colonnes('prism.b_axe', 'id integer, id_type_axe integer, nom text, ordre integer');
CREATE TABLE IF NOT EXISTS prism.b_axe_bulletin ();
CALL pg_temp.colonnes('prism.b_axe_bulletin', 'condition_circulation text, etat_chaussee text, h_appel text, id_axe integer, id_bulletin integer, intervention text, nom_ct text, precipitation text, remarques text');
CREATE TABLE IF NOT EXISTS prism.b_centre_ordonnees ();
CALL pg_temp.colonnes('prism.b_centre_ordonnees', 'ordre integer, nom text');
CREATE TABLE IF NOT EXISTS prism.b_patrouille ();
CALL pg_temp.colonnes('prism.b_patrouille', 'datetime timestamp, nom_ct text');
CREATE TABLE IF NOT EXISTS prism.b_patrouille_ct ();
CALL pg_temp.colonnes('prism.b_patrouille_ct', 'nom_ct text, type_patrouille text');
CREATE TABLE IF NOT EXISTS prism.b_secteur ();
CALL pg_temp.colonnes('prism.b_secteur', 'id integer, id_axe integer, niveau_service text, nom text, ordre integer');
CREATE TABLE IF NOT EXISTS prism.b_secteur_bulletin ();
CALL pg_temp.colonnes('prism.b_secteur_bulletin', 'condition_circulation text, etat_chaussee text, h_appel text, id_bulletin integer, id_secteur integer, interdiction text, intervention text, precipitation text, remarques text');
CREATE TABLE IF NOT EXISTS prism.b_secteur_ct ();
CALL pg_temp.colonnes('prism.b_secteur_ct', 'id_secteur integer, nom_ct text');
CREATE TABLE IF NOT EXISTS prism.b_type_axe ();
CALL pg_temp.colonnes('prism.b_type_axe', 'id integer, nom text, ordre integer');
CREATE TABLE IF NOT EXISTS prism.b_type_axe_bulletin ();
CALL pg_temp.colonnes('prism.b_type_axe_bulletin', 'altitude double precision, conditions text, difficulte text, id_bulletin integer, id_type_axe integer, meteo text');
CREATE TABLE IF NOT EXISTS prism.bulletin (id integer PRIMARY KEY DEFAULT nextval('prism.bulletin_id_seq'));
CALL pg_temp.colonnes('prism.bulletin', 'b text, datetime timestamp, datetime_save timestamp, nb_camion integer, nb_camion_dati integer, nom_ct text, num_situation integer, redacteur text');
CREATE TABLE IF NOT EXISTS prism.bulletin_media (id integer PRIMARY KEY DEFAULT nextval('prism.bulletin_media_id_seq'));
CALL pg_temp.colonnes('prism.bulletin_media', 'date_bulletin timestamp, prochain_bulletin text');
CREATE TABLE IF NOT EXISTS prism.bulletin_media_2 ();
CALL pg_temp.colonnes('prism.bulletin_media_2', 'datetime timestamp, datetime_save timestamp, equipements text, id_bulletin integer, id_utilisateur integer, interdiction text, limite_neige text, nb_camions integer, texte_libre_1 text, texte_libre_2 text');
CREATE TABLE IF NOT EXISTS prism.bulletin_media_2_cc ();
CALL pg_temp.colonnes('prism.bulletin_media_2_cc', 'conditions text, id_bulletin integer, id_heure integer, id_ligne integer');
CREATE TABLE IF NOT EXISTS prism.bulletin_media_2_groupe ();
CALL pg_temp.colonnes('prism.bulletin_media_2_groupe', 'affiche_interdiction text, id_groupe integer, nom_groupe text, ordre integer');
CREATE TABLE IF NOT EXISTS prism.bulletin_media_2_heure ();
CALL pg_temp.colonnes('prism.bulletin_media_2_heure', 'id_heure integer, nom_heure text');
CREATE TABLE IF NOT EXISTS prism.bulletin_media_2_ligne ();
CALL pg_temp.colonnes('prism.bulletin_media_2_ligne', 'id_bulletin integer, id_ligne integer, interdiction text');
CREATE TABLE IF NOT EXISTS prism.bulletin_media_2_structure ();
CALL pg_temp.colonnes('prism.bulletin_media_2_structure', 'affiche_interdiction text, id_axe integer, id_groupe integer, id_inforoute integer, id_ligne integer, id_secteur integer, ligne integer, nom_ligne text');
CREATE TABLE IF NOT EXISTS prism.bulletin_media_groupe ();
CALL pg_temp.colonnes('prism.bulletin_media_groupe', 'id integer, informations_generale text, libelle text, ordre integer');
CREATE TABLE IF NOT EXISTS prism.bulletin_media_informations ();
CALL pg_temp.colonnes('prism.bulletin_media_informations', 'id_bulletin integer, id_groupe integer, id_ligne integer, informations text');
CREATE TABLE IF NOT EXISTS prism.bulletin_media_ligne ();
CALL pg_temp.colonnes('prism.bulletin_media_ligne', 'complement_libelle text, id integer, id_groupe integer, libelle text, ordre integer');
CREATE TABLE IF NOT EXISTS prism.categorie_destinataire_mail ();
CALL pg_temp.colonnes('prism.categorie_destinataire_mail', 'id integer, nom_categorie_destinataire_mail text');
CREATE TABLE IF NOT EXISTS prism.centre_rattachement ();
CALL pg_temp.colonnes('prism.centre_rattachement', 'attribution integer, box_maxx double precision, box_maxy double precision, box_minx double precision, box_miny double precision, delegation text, nom text, parent text, path text, uaid text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.circuit (id serial PRIMARY KEY);
CALL pg_temp.colonnes('prism.circuit', 'archive integer, centre text, delegation text, etat_niveau_service integer, fk_niveau_service integer, niveau text, nom text, systeme integer, type integer, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.commentaire_mcig (com_mcig_id text PRIMARY KEY);
CALL pg_temp.colonnes('prism.commentaire_mcig', 'date_heure_com timestamp, erf text, id_evenement integer, mcig_id text, niveau integer, phr_com_mcig text, snm text, type integer');
CREATE TABLE IF NOT EXISTS prism.communes ();
CALL pg_temp.colonnes('prism.communes', 'box_maxx double precision, box_maxy double precision, box_minx double precision, box_miny double precision, centre text, commune text, delegation text, zone_routiere text, insee text, departement text');
CREATE TABLE IF NOT EXISTS prism.composant ();
CALL pg_temp.colonnes('prism.composant', 'defaut text, definition text, hauteur integer, indice integer, libelle text, nom text, parent text, restrictions text, style integer, type text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.composants_commun ();
CALL pg_temp.colonnes('prism.composants_commun', 'code_module_metier integer, indice integer, largeur double precision, libelle text, nom_composant text, nom_onglet text, redefinition text, rerestrictions text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.composants_nature ();
CALL pg_temp.colonnes('prism.composants_nature', 'code_nature text, indice integer, largeur double precision, nom_composant text, nom_onglet text, redefinition text, rerestrictions text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.configuration ();
CALL pg_temp.colonnes('prism.configuration', 'champ text, configurable boolean, entier boolean, label text, systeme integer, valeur text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.configuration_publication ();
CALL pg_temp.colonnes('prism.configuration_publication', 'code text, type integer, valeur text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.date_publication ();
CALL pg_temp.colonnes('prism.date_publication', 'champ text, date timestamp, derniere_date_publication text');
CREATE TABLE IF NOT EXISTS prism.delegation_rattachement (id serial PRIMARY KEY);
CALL pg_temp.colonnes('prism.delegation_rattachement', 'attribution integer, box_maxx double precision, box_maxy double precision, box_minx double precision, box_miny double precision, nom text, uaid text, zone text');
CREATE TABLE IF NOT EXISTS prism.description_nature_perso ();
CALL pg_temp.colonnes('prism.description_nature_perso', 'code text, indice integer, libelle text, nature text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.destinataire ();
CALL pg_temp.colonnes('prism.destinataire', 'id integer');
CREATE TABLE IF NOT EXISTS prism.destinataire_mail (id_destinataire integer PRIMARY KEY DEFAULT nextval('prism.k_id_destinataire_mail_seq'));
CALL pg_temp.colonnes('prism.destinataire_mail', 'centre text, delegation text, mail text, mse text, nom_categorie_destinataire_mail text, nom_destinataire_mail text');
CREATE TABLE IF NOT EXISTS prism.evenement (k_eventid bigint PRIMARY KEY DEFAULT nextval('prism.k_eventid_seq'));
CALL pg_temp.colonnes('prism.evenement', 'adresse_debut text, adresse_fin text, appel text, ari integer, can text, cei text, cfi integer, code_evenement text, commentaireinterne text, commune text, coordonnees geometry, datexl01 text, datexl02 text, datexl03 integer, datexl04 integer, datexl05 text, datexl09 integer, datexl11 integer, datexl12 integer, datexlol text, datexlol1 text, datexlot text, datexltv integer, departement text, description text, direction text, distanceprdeb integer, distanceprfin integer, district text, dob text, donneescomplementaires text, envoiauto text, erf text, erreur text, etat integer, evenementserpe integer, fin text, forevent text, id_createur integer, id_patrouille text, id_utilisateur integer, inp timestamp, listecoordonnees geometry, lnp text, lu integer, mcig_id text, mot integer, mst timestamp, nature text, nlq integer, photos text[], phr text, positionbretelle integer, positionnement text, prdeb text, prfin text, programme text, que integer, route text, sens integer, snm text, source text, sta timestamp, sto timestamp, sur text, typeevenement integer, valope integer, valopedate timestamp, vnm bigint');
-- ServiceBD.insertEvenement (001) écrit la nature de l'événement dans dob seulement ; EvenementsDAOJDBC (012) la lit dans nature
CREATE OR REPLACE FUNCTION prism.evenement_nature() RETURNS trigger LANGUAGE plpgsql AS $$
BEGIN
  NEW.nature := coalesce(NEW.nature, NEW.dob);
  RETURN NEW;
END $$;
CREATE OR REPLACE TRIGGER evenement_nature BEFORE INSERT ON prism.evenement FOR EACH ROW EXECUTE FUNCTION prism.evenement_nature();
UPDATE prism.evenement SET nature = dob WHERE nature IS NULL AND dob IS NOT NULL;
CREATE TABLE IF NOT EXISTS prism.evenement_tri_liste ();
CALL pg_temp.colonnes('prism.evenement_tri_liste', 'code_nature text, ordre_tri integer, id_evenement_tri_liste integer, nom_composant text, sens_tri integer');
CREATE TABLE IF NOT EXISTS prism.intention_patrouille (id serial PRIMARY KEY);
CALL pg_temp.colonnes('prism.intention_patrouille', 'centre text, commentaire text, date timestamp, decision text, delegation text, etat integer, etat_route text, etatroute text, hygrometrie text, prevision text, tair text');
CREATE TABLE IF NOT EXISTS prism.libelle_correspondance ();
CALL pg_temp.colonnes('prism.libelle_correspondance', 'id text');
CREATE TABLE IF NOT EXISTS prism.lien_destinataire ();
CALL pg_temp.colonnes('prism.lien_destinataire', 'cloture_evt text, creation_evt text, id_destinataire integer, id_liste_destinataire_mail integer, modification_evt text, traitement_evt text');
CREATE TABLE IF NOT EXISTS prism.liste_destinataire_mail (id_liste_destinataire_mail integer PRIMARY KEY DEFAULT nextval('prism.k_liste_destinataire_id_seq'));
CALL pg_temp.colonnes('prism.liste_destinataire_mail', 'nom_liste_destinataire_mail text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.liste_diffusion ();
CALL pg_temp.colonnes('prism.liste_diffusion', 'champ text, id_liste_destinataire integer, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.liste_diffusion_evenement ();
CALL pg_temp.colonnes('prism.liste_diffusion_evenement', 'description_evenement text, id_liste_destinataire integer, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.localisation (id text PRIMARY KEY);
CALL pg_temp.colonnes('prism.localisation', 'abscisse_pr integer, adresse text, altitude double precision, axe text, cap double precision, cch text, commune text, coordonnees geometry, date_heure_loc timestamp, debit_saumure double precision, debit_sel double precision, emb_sal double precision, emb_sau double precision, etat_loc integer, humidite_air double precision, id_patrouille text, km_parcouru integer, km_sale integer, l double precision, largeur_travail text, mcig_id text, position_lame double precision, pr integer, sens_pr integer, temperature_air double precision, temperature_rose double precision, temperature_sol double precision, type integer, vitesse_vehicule double precision');
CREATE TABLE IF NOT EXISTS prism.marque_vehicule (id integer PRIMARY KEY DEFAULT nextval('prism.marque_vehicule_id_seq'));
CALL pg_temp.colonnes('prism.marque_vehicule', 'code_type_vehicule integer, description text, icone_vehicule text, nom text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.mcig (mcig_id text PRIMARY KEY);
CALL pg_temp.colonnes('prism.mcig', 'arret text, date_heure_deb timestamp, date_heure_fin timestamp, difficulte text, etat_mcig integer, id_utilisateur integer, imei text, sim text, telephone text, type_poste integer, version text, plan text, nom_carto text');
CREATE TABLE IF NOT EXISTS prism.message_alerte (id serial PRIMARY KEY);
CALL pg_temp.colonnes('prism.message_alerte', 'date_debut timestamp, date_fin timestamp, defaut text, libelle text, texte text, type_message text');
CREATE TABLE IF NOT EXISTS prism.modele_message ();
CALL pg_temp.colonnes('prism.modele_message', 'libelle text, texte text, type_modele text');
CREATE TABLE IF NOT EXISTS prism.module_metier ();
CALL pg_temp.colonnes('prism.module_metier', 'activite_suivi text, code integer, libelle text, nom text, creation_evenement_patrouille text, parametres text');
CREATE TABLE IF NOT EXISTS prism.module_metier_perso ();
CALL pg_temp.colonnes('prism.module_metier_perso', 'code integer, indice integer, libelle text, module_herite integer, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.nature_export ();
CALL pg_temp.colonnes('prism.nature_export', 'champs text, code text, code_mm integer, document text, formats text, indice integer, libelle text, titre text, type integer, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.nature_perso ();
CALL pg_temp.colonnes('prism.nature_perso', 'active boolean, code text, code_categorie text, code_module_metier integer, duree integer, indice integer, libelle text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.nature_raccourci ();
CALL pg_temp.colonnes('prism.nature_raccourci', 'code text, icone text, indice integer, libelle text, nature text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.niveau_service ();
CALL pg_temp.colonnes('prism.niveau_service', 'frequence integer, id integer, libelle text, nb_periode integer, type_periode integer');
CREATE TABLE IF NOT EXISTS prism.niveau_service_periode ();
CALL pg_temp.colonnes('prism.niveau_service_periode', 'date_debut timestamp, date_fin timestamp, id_niveau_service integer, id_periode integer');
CREATE TABLE IF NOT EXISTS prism.onglets ();
CALL pg_temp.colonnes('prism.onglets', 'indice integer, libelle text, nom text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.parametre_patrouille ();
CALL pg_temp.colonnes('prism.parametre_patrouille', 'definition text, description text, libelle text, mm text, nom text, type_champ text, type_saisie text');
CREATE TABLE IF NOT EXISTS prism.patrouille (id text PRIMARY KEY);
CALL pg_temp.colonnes('prism.patrouille', 'code_vehicule text, date_visa timestamp, debut timestamp, equipier text, fin timestamp, id_circuit integer, mcig_id text, parametres text[], publie text, type integer, utilisateur_visa text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.photo ();
CALL pg_temp.colonnes('prism.photo', 'data text, hash text');
CREATE TABLE IF NOT EXISTS prism.point_passage ();
CALL pg_temp.colonnes('prism.point_passage', 'id_circuit integer, indice integer, libelle text, rd text');
CREATE TABLE IF NOT EXISTS prism.prism_action ();
CALL pg_temp.colonnes('prism.prism_action', 'id integer, declencheur text, parametre_declencheur text, type_declencheur text, declenchement text, parametre_declenchement text, type_declenchement text, parametres text, type text, action text');
CREATE TABLE IF NOT EXISTS prism.profil (id serial PRIMARY KEY);
CALL pg_temp.colonnes('prism.profil', 'module_accueil text, nom text, zone text, description text, systeme integer');
CREATE TABLE IF NOT EXISTS prism.profil_action ();
CALL pg_temp.colonnes('prism.profil_action', 'est_actif boolean, id_action integer, id_profil integer, parametres text[]');
CREATE TABLE IF NOT EXISTS prism.publication_correspondance_description_nature ();
CALL pg_temp.colonnes('prism.publication_correspondance_description_nature', 'description_nature text, nature text, nature_publication text');
CREATE TABLE IF NOT EXISTS prism.publication_evt ();
CALL pg_temp.colonnes('prism.publication_evt', 'champ_cinq text, champ_deux text, champ_quatre text, champ_trois text, champ_un text, coordonnees geometry, erf text, informationcomplementaire text, lineaire geometry, longueur double precision, nature text, niveau text, snm text, statut text');
CREATE TABLE IF NOT EXISTS prism.publication_evt_structure ();
CALL pg_temp.colonnes('prism.publication_evt_structure', 'complement_champ text, erf text, num_ligne integer, snm text, type_champ text, valeur text');
CREATE TABLE IF NOT EXISTS prism.reformulation_champ ();
CALL pg_temp.colonnes('prism.reformulation_champ', 'mse text, nom text, valeurs text[]');
CREATE TABLE IF NOT EXISTS prism.reformulation_description ();
CALL pg_temp.colonnes('prism.reformulation_description', 'description text, mse text, type1 text, type2 text, type3 text, type4 text, type5 text, valeur1 text, valeur2 text, valeur3 text, valeur4 text, valeur5 text');
CREATE TABLE IF NOT EXISTS prism.requete ();
CALL pg_temp.colonnes('prism.requete', 'centre text, delegation text, zone_routiere text, id_requete integer');
CREATE TABLE IF NOT EXISTS prism.situation ();
CALL pg_temp.colonnes('prism.situation', 'id_utilisateur integer, snm text');
CREATE TABLE IF NOT EXISTS prism.tablet_enrollment ();
CALL pg_temp.colonnes('prism.tablet_enrollment', 'id_utilisateur integer, name text, pubkey text, uuid text');
CREATE TABLE IF NOT EXISTS prism.tablet_enrollment_code ();
CALL pg_temp.colonnes('prism.tablet_enrollment_code', 'code text, id_utilisateur integer, validitytime bigint');
CREATE TABLE IF NOT EXISTS prism.type_astreinte ();
CALL pg_temp.colonnes('prism.type_astreinte', 'id integer, libelle text');
CREATE TABLE IF NOT EXISTS prism.type_composant ();
CALL pg_temp.colonnes('prism.type_composant', 'libelle text, nom text');
CREATE TABLE IF NOT EXISTS prism.type_utilisateur ();
CALL pg_temp.colonnes('prism.type_utilisateur', 'libelle text, type integer');
CREATE TABLE IF NOT EXISTS prism.type_vehicule ();
CALL pg_temp.colonnes('prism.type_vehicule', 'code text, libelle text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.update_donnees_metiers ();
CALL pg_temp.colonnes('prism.update_donnees_metiers', 'date timestamp, zone_routiere text, prism text, champ text');
CREATE TABLE IF NOT EXISTS prism.utilisateur (id_utilisateur integer PRIMARY KEY DEFAULT nextval('prism.k_userid'));
CALL pg_temp.colonnes('prism.utilisateur', 'admin_fonc boolean, archive integer, centre text, code_mode_vh text, connection_type text, delegation text, id_district integer, id_profil integer, isadminua boolean, issuperadmin boolean, mail text, mse text, nom text, password text, sna text, synchrodate timestamp, systeme integer, telephone text, type integer, type_utilisateur integer, service text');
CREATE TABLE IF NOT EXISTS prism.vehicule ();
CALL pg_temp.colonnes('prism.vehicule', 'archive boolean, centre text, code text, delegation text, description text, id_marque_vehicule integer, id_patrouille text, immatriculation text, numero_radio text, numero_telephone text, zone_routiere text, initialisation text');
CREATE TABLE IF NOT EXISTS scoop.config ();
CALL pg_temp.colonnes('scoop.config', 'champ text, valeur text');
CREATE TABLE IF NOT EXISTS scoop.corres_circuit ();
CALL pg_temp.colonnes('scoop.corres_circuit', 'id_prism integer, id_scoop integer');
CREATE TABLE IF NOT EXISTS scoop.corres_event ();
CALL pg_temp.colonnes('scoop.corres_event', 'code_description text, code_nature text, id_event text');
CREATE TABLE IF NOT EXISTS scoop.corres_mm ();
CALL pg_temp.colonnes('scoop.corres_mm', 'id_prism integer, id_scoop integer');
CREATE TABLE IF NOT EXISTS scoop.corres_profil ();
CALL pg_temp.colonnes('scoop.corres_profil', 'id_scoop integer, nom_prism text');
CREATE TABLE IF NOT EXISTS scoop.corres_ua ();
CALL pg_temp.colonnes('scoop.corres_ua', 'centre text, delegation text, ua integer');
CREATE TABLE IF NOT EXISTS scoop.corres_utilisateur ();
CALL pg_temp.colonnes('scoop.corres_utilisateur', 'id_prism text, id_scoop integer');
CREATE TABLE IF NOT EXISTS scoop.corres_vehicule ();
CALL pg_temp.colonnes('scoop.corres_vehicule', 'id_prism text, id_scoop integer');
CREATE TABLE IF NOT EXISTS stats.circuit_exploitation ();
CALL pg_temp.colonnes('stats.circuit_exploitation', 'idtroncon integer, pourcentage_parcouru integer, date_dernier_passage timestamp, patrouille_id text[], geom_non_parcourue geometry, date_maj timestamp');
CREATE TABLE IF NOT EXISTS stats.schema_routier_1000 ();
CALL pg_temp.colonnes('stats.schema_routier_1000', 'coordonnees geometry, oid integer, axe text, deptd text, deptf text, plod text, plof text, absd text, absf text, centre text, niveau_exploitation text, longueur double precision');
CREATE TABLE IF NOT EXISTS stats.schema_routier_exploitation ();
CALL pg_temp.colonnes('stats.schema_routier_exploitation', 'date_maj timestamp, idtroncon integer, pourcentage_parcouru integer, date_dernier_passage timestamp, patrouille_id text[], geom_non_parcourue geometry, distance_cumulee_parcourue integer');
CREATE TABLE IF NOT EXISTS stats.schema_routier_exploitation_historique ();
CALL pg_temp.colonnes('stats.schema_routier_exploitation_historique', 'date_calcul timestamp, idtroncon integer, pourcentage_parcouru integer, distance_cumulee integer, patrouille_id text[], date_dernier_passage timestamp, passe_type_id integer, geom_parcourue geometry');
CREATE TABLE IF NOT EXISTS vh.donnees_vh_troncon ();
CALL pg_temp.colonnes('vh.donnees_vh_troncon', 'id integer, cch text, cch2 text, tendancecc text, traitement text, meteo text, commentaire text, commentaire_interne text, equipements text, etat_chaussee text, temperature text, vent text, duree double precision, date timestamp, publie boolean, mcig_id text, sens text');
CREATE TABLE IF NOT EXISTS vh.donnees_vh_troncon_hist ();
CALL pg_temp.colonnes('vh.donnees_vh_troncon_hist', 'cch text, cch2 text, commentaire text, commentaire_interne text, date timestamp, datedebut timestamp, datefin timestamp, duree double precision, equipements text, etat_chaussee text, id integer, mcig_id text, meteo text, temperature double precision, tendancecc text, traitement text, vent text');
CREATE TABLE IF NOT EXISTS vh.donnees_vh_troncon_publie ();
-- même colonnes, même ordre que vh.donnees_vh_troncon (copie par INSERT ... SELECT *)
CALL pg_temp.colonnes('vh.donnees_vh_troncon_publie', 'id integer, cch text, cch2 text, tendancecc text, traitement text, meteo text, commentaire text, commentaire_interne text, equipements text, etat_chaussee text, temperature text, vent text, duree double precision, date timestamp, publie boolean, mcig_id text, sens text');
CREATE TABLE IF NOT EXISTS vh.donnees_vh_troncon_publie_hist ();
CALL pg_temp.colonnes('vh.donnees_vh_troncon_publie_hist', 'cch text, cch2 text, commentaire text, commentaire_interne text, date timestamp, datedebut timestamp, datefin timestamp, duree double precision, equipements text, etat_chaussee text, id integer, mcig_id text, meteo text, temperature double precision, tendancecc text, traitement text, vent text');
CREATE TABLE IF NOT EXISTS vh.evenement_vh ();
CALL pg_temp.colonnes('vh.evenement_vh', 'abscisseprdebut integer, abscisseprfin integer, axe text, cch text, coordonnees geometry, date timestamp, date_fin timestamp, deneigement integer, etat integer, evenement_vh text, id text, id_circuit integer, id_patrouille text, largeur double precision, longueur double precision, mcig_id text, prdebut integer, prfin integer, salage double precision, seuil_salage double precision, v double precision, zone_routiere text, sens text, indice integer');
CREATE TABLE IF NOT EXISTS vh.synthese ();
CALL pg_temp.colonnes('vh.synthese', 'commentaire text, date timestamp, nom text');
CREATE TABLE IF NOT EXISTS vh.synthese_publie ();
CALL pg_temp.colonnes('vh.synthese_publie', 'commentaire text, date timestamp, nom text');
CREATE TABLE IF NOT EXISTS vh.synthese_publie_hist ();
CALL pg_temp.colonnes('vh.synthese_publie_hist', 'commentaire text, date timestamp, nom text');
CREATE TABLE IF NOT EXISTS prism.zoneroutiere (mse text PRIMARY KEY);
CALL pg_temp.colonnes('prism.zoneroutiere', 'type integer, description text, code_type_zone_vh integer, active_liens_zones_externes integer');
CREATE TABLE IF NOT EXISTS prism.nature ();
CALL pg_temp.colonnes('prism.nature', 'dob text, code text, tempo_defaut text, libelle text');
CREATE TABLE IF NOT EXISTS prism.format_mail_defaut ();
CALL pg_temp.colonnes('prism.format_mail_defaut', 'libelle text, type_champ text, indice integer');
CREATE TABLE IF NOT EXISTS prism.format_mail_perso ();
CALL pg_temp.colonnes('prism.format_mail_perso', 'zone_routiere text, indice integer, nature text, valeur text');
CREATE TABLE IF NOT EXISTS prism.nature_defaut ();
CALL pg_temp.colonnes('prism.nature_defaut', 'code_referentiel integer, code_categorie_nature_defaut text, libelle text, code text');
CREATE TABLE IF NOT EXISTS prism.categorie_nature_defaut ();
CALL pg_temp.colonnes('prism.categorie_nature_defaut', 'libelle text, code_categorie text');
CREATE TABLE IF NOT EXISTS prism.action_defaut ();
CALL pg_temp.colonnes('prism.action_defaut', 'code_action text, code_description_action text, code_type_action text, id_action text');
CREATE TABLE IF NOT EXISTS prism.droit_defaut ();
CALL pg_temp.colonnes('prism.droit_defaut', 'code_description_nature text, authorisation text, id_action text, ordre integer, id text');
CREATE TABLE IF NOT EXISTS prism.description_action_defaut ();
CALL pg_temp.colonnes('prism.description_action_defaut', 'libelle text, code_description_action text, ordre integer');
CREATE TABLE IF NOT EXISTS prism.type_action_defaut ();
CALL pg_temp.colonnes('prism.type_action_defaut', 'code_type_action text, libelle text');
CREATE TABLE IF NOT EXISTS donnees_metier.classement_gc ();
CALL pg_temp.colonnes('donnees_metier.classement_gc', 'axe text, id integer');
CREATE TABLE IF NOT EXISTS donnees_metier.niveau_vh (id serial PRIMARY KEY);
CALL pg_temp.colonnes('donnees_metier.niveau_vh', 'axe text, description text, prdebut integer, departementprdebut text, departementprfin text, abscisseprdebut integer, prfin integer, abscisseprfin integer, longueur double precision, niveau text');
CREATE TABLE IF NOT EXISTS donnees_metier.route_departement ();
CALL pg_temp.colonnes('donnees_metier.route_departement', 'departement text');
CREATE TABLE IF NOT EXISTS donnees_metier.zone_rattachement ();
CALL pg_temp.colonnes('donnees_metier.zone_rattachement', 'nom_zone_rattachement text');
CREATE TABLE IF NOT EXISTS donnees_metier.commune_zone_rattachement ();
CALL pg_temp.colonnes('donnees_metier.commune_zone_rattachement', 'insee_comm integer, zone_rattachement text, attribution integer');
CREATE TABLE IF NOT EXISTS donnees_metier.appelants ();
CALL pg_temp.colonnes('donnees_metier.appelants', 'type text, champ text');
CREATE TABLE IF NOT EXISTS donnees_metier.services_internes ();
CALL pg_temp.colonnes('donnees_metier.services_internes', 'champ text');
CREATE TABLE IF NOT EXISTS gster.configuration ();
CALL pg_temp.colonnes('gster.configuration', 'champ text, valeur text');
CREATE TABLE IF NOT EXISTS donnees_metier.publi_info_g ();
CALL pg_temp.colonnes('donnees_metier.publi_info_g', 'id_modele integer, titre text, corps text, recommandation text, pieddepage text');
CREATE TABLE IF NOT EXISTS donnees_metier.modele_info_g (id serial PRIMARY KEY);
CALL pg_temp.colonnes('donnees_metier.modele_info_g', 'nom text, titre text, corps text, recommandation text, pieddepage text');
CREATE TABLE IF NOT EXISTS donnees_metier.reformulation ();
CALL pg_temp.colonnes('donnees_metier.reformulation', 'libelle text');
CREATE TABLE IF NOT EXISTS donnees_metier.definition_att ();
CALL pg_temp.colonnes('donnees_metier.definition_att', 'nature text');
CREATE TABLE IF NOT EXISTS prism.lien_nature_publication_evt ();
CALL pg_temp.colonnes('prism.lien_nature_publication_evt', 'libelle_nature_publication_evt text, sous_nature_evenement text');
CREATE TABLE IF NOT EXISTS prism.reformulation_nature ();
CALL pg_temp.colonnes('prism.reformulation_nature', 'code_nature text, code_description_nature text, reformulation_champ_1 text, composant_a_reformuler_1 text, reformulation_champ_2 text, composant_a_reformuler_2 text, reformulation_champ_3 text, composant_a_reformuler_3 text, reformulation_champ_4 text, composant_a_reformuler_4 text, reformulation_champ_5 text, composant_a_reformuler_5 text, champs_evenement_1 text, champs_evenement_2 text, champs_evenement_3 text, champs_evenement_4 text, champs_evenement_5 text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.reformulation_composant ();
CALL pg_temp.colonnes('prism.reformulation_composant', 'nom_composant text, definition text, reformulation text, zone_routiere text');
CREATE TABLE IF NOT EXISTS prism.alertc_localisant ();
CALL pg_temp.colonnes('prism.alertc_localisant', 'xcoord text, ycoord text, name1 text, lcd integer, name2 text, roadnumber text, ctabcd text, linear_ref integer, subtype text');
CREATE TABLE IF NOT EXISTS vh.district ();
CALL pg_temp.colonnes('vh.district', 'nom_district text, id_district integer');
CREATE TABLE IF NOT EXISTS prism.description_nature_defaut ();
CALL pg_temp.colonnes('prism.description_nature_defaut', 'code_perso text, nature text');
CREATE TABLE IF NOT EXISTS prism.alertc_type ();
CALL pg_temp.colonnes('prism.alertc_type', 'stdesc text, subtype text');
CREATE TABLE IF NOT EXISTS prism.donnees_saleuse ();
CALL pg_temp.colonnes('prism.donnees_saleuse', 'id text, debit_sel double precision, debit_saumure double precision, largeur_travail text, vitesse_vehicule double precision, km_parcouru integer, km_sale integer, position_lame double precision, temperature_sol double precision, temperature_air double precision, humidite_air double precision');
-- Anciens noms PostGIS 1.x appelés tels quels par le SQL du code
CREATE OR REPLACE FUNCTION public.geomfromtext(text, integer) RETURNS geometry LANGUAGE sql IMMUTABLE AS 'SELECT ST_GeomFromText($1, $2)';
CREATE OR REPLACE FUNCTION public.geomfromtext(text) RETURNS geometry LANGUAGE sql IMMUTABLE AS 'SELECT ST_GeomFromText($1)';
CREATE OR REPLACE FUNCTION public.transform(geometry, integer) RETURNS geometry LANGUAGE sql IMMUTABLE AS 'SELECT ST_Transform($1, $2)';
CREATE OR REPLACE FUNCTION public.st_box2d(geometry) RETURNS box2d LANGUAGE sql IMMUTABLE AS 'SELECT Box2D($1)';
-- Décale une ligne de p_distance sur le côté p_cote (1 : à droite du sens de numérisation, -1 : à gauche)
CREATE OR REPLACE FUNCTION public.lateralize_line(p_geom geometry, p_distance double precision, p_cote integer) RETURNS geometry LANGUAGE sql IMMUTABLE AS $$
  SELECT CASE WHEN GeometryType(ST_LineMerge(p_geom)) = 'LINESTRING' THEN ST_OffsetCurve(ST_LineMerge(p_geom), -p_distance * p_cote) ELSE p_geom END $$;
-- Nom du centre dont l'emprise (box_*) est la plus proche du point, cherchée dans un rayon qui part de p_rayon
-- et est multiplié par p_facteur à chaque tour, p_tours fois au plus
CREATE OR REPLACE FUNCTION public.centreplusproche(p_point geometry, p_rayon double precision, p_facteur integer, p_tours integer) RETURNS text LANGUAGE plpgsql STABLE AS $$
DECLARE r double precision := p_rayon; n text;
BEGIN
  FOR i IN 1..p_tours LOOP
    SELECT c.nom INTO n FROM prism.centre_rattachement c
     WHERE c.box_minx IS NOT NULL AND ST_DWithin(ST_MakeEnvelope(c.box_minx, c.box_miny, c.box_maxx, c.box_maxy, ST_SRID(p_point)), p_point, r)
     ORDER BY ST_Distance(ST_MakeEnvelope(c.box_minx, c.box_miny, c.box_maxx, c.box_maxy, ST_SRID(p_point)), p_point) LIMIT 1;
    IF n IS NOT NULL THEN RETURN n; END IF;
    r := r * p_facteur;
  END LOOP;
  RETURN NULL;
END $$;
-- Utilisateur système '#<centre>' (et '#') auquel l'anonymisation réattribue les évènements et mains courantes
CREATE OR REPLACE FUNCTION prism.maj_system_user() RETURNS void LANGUAGE sql AS $$
  INSERT INTO prism.utilisateur (sna, nom, mse, centre, delegation, type, archive, systeme)
  SELECT '#' || coalesce(c.nom, ''), '#' || coalesce(c.nom, ''), c.zone_routiere, c.nom, c.delegation, 0, 0, 1
    FROM (SELECT nom, delegation, zone_routiere FROM prism.centre_rattachement
          UNION SELECT NULL, NULL, (SELECT mse FROM prism.zoneroutiere ORDER BY mse LIMIT 1)) c
   WHERE NOT EXISTS (SELECT 1 FROM prism.utilisateur u WHERE u.sna = '#' || coalesce(c.nom, ''));
$$;
-- Indicateur d'un niveau d'exploitation : 0 si le dernier passage date de moins de <niveau> jours, 1 sinon, -1 sans passage
CREATE OR REPLACE FUNCTION donnees_metier.generate_indicator(p_niveau text, p_date timestamp) RETURNS integer LANGUAGE sql STABLE AS $$
  SELECT CASE WHEN p_date IS NULL THEN -1 WHEN now() - p_date <= make_interval(days => greatest(coalesce(nullif(regexp_replace(p_niveau, '\D', '', 'g'), '')::integer, 1), 1)) THEN 0 ELSE 1 END $$;
-- Le même indicateur pris à la date p_a au lieu de maintenant
CREATE OR REPLACE FUNCTION donnees_metier.generate_indicator(p_niveau text, p_date timestamp, p_a date) RETURNS integer LANGUAGE sql STABLE AS $$
  SELECT CASE WHEN p_date IS NULL THEN -1 WHEN p_a - p_date <= make_interval(days => greatest(coalesce(nullif(regexp_replace(p_niveau, '\D', '', 'g'), '')::integer, 1), 1)) THEN 0 ELSE 1 END $$;
-- Passages des patrouilles sur des tronçons (requête p_troncons rendant id, geom) : positions à moins de p_buffer
-- du tronçon entre p_debut et p_fin, pour les patrouilles du type p_type / du circuit p_circuit quand ils sont donnés.
-- Avec p_connu, la date du dernier passage est la dernière connue jusqu'à p_fin, même avant p_debut
DROP FUNCTION IF EXISTS prism.stats_passages(text, timestamp, timestamp, integer, integer, integer, text);
CREATE OR REPLACE FUNCTION prism.stats_passages(p_troncons text, p_debut timestamp, p_fin timestamp, p_buffer integer, p_type integer DEFAULT NULL, p_circuit integer DEFAULT NULL, p_patrouille text DEFAULT NULL, p_connu boolean DEFAULT false)
RETURNS TABLE(id_troncon integer, pourcentage integer, longueur_cumulee integer, date_dernier_passage timestamp, patrouille_id text[], geom_non_parcourue geometry, nb_passage integer, dates_passage timestamp[], geom_parcourue geometry)
LANGUAGE plpgsql STABLE AS $f$
BEGIN
  RETURN QUERY EXECUTE format($q$
    WITH t AS (%s),
    connus AS (SELECT t.id, l.id_patrouille, l.date_heure_loc, l.coordonnees FROM t
              JOIN prism.localisation l ON ST_DWithin(l.coordonnees, t.geom, $4)
              JOIN prism.patrouille p ON p.id = l.id_patrouille
             WHERE ($8 OR l.date_heure_loc >= coalesce($1, '-infinity')) AND l.date_heure_loc <= coalesce($2, now())
               AND ($5 IS NULL OR p.type = $5) AND ($6 IS NULL OR p.id_circuit = $6) AND ($7 IS NULL OR p.id = $7)),
    pts AS (SELECT * FROM connus WHERE date_heure_loc >= coalesce($1, '-infinity')),
    k AS (SELECT id, max(date_heure_loc) AS der FROM connus GROUP BY id),
    pp AS (SELECT id, id_patrouille, max(date_heure_loc) AS d FROM pts GROUP BY id, id_patrouille),
    z AS (SELECT id, ST_Union(ST_Buffer(coordonnees, $4)) AS zone FROM pts GROUP BY id),
    a AS (SELECT id, array_agg(id_patrouille::text ORDER BY d) AS pats, count(*)::integer AS nb, array_agg(d ORDER BY d) AS dates FROM pp GROUP BY id),
    c AS (SELECT t.id, t.geom, CASE WHEN z.zone IS NULL THEN NULL ELSE ST_Intersection(t.geom, z.zone) END AS fait, z.zone FROM t LEFT JOIN z ON z.id = t.id)
    SELECT c.id::integer,
           CASE WHEN ST_Length(c.geom) > 0 THEN round(100 * coalesce(ST_Length(c.fait), 0) / ST_Length(c.geom))::integer ELSE 0 END,
           round(coalesce(ST_Length(c.fait), 0))::integer, k.der, a.pats,
           CASE WHEN c.zone IS NULL THEN c.geom ELSE ST_Difference(c.geom, c.zone) END,
           coalesce(a.nb, 0), a.dates, c.fait
      FROM c LEFT JOIN a ON a.id = c.id LEFT JOIN k ON k.id = c.id $q$, p_troncons)
  USING p_debut, p_fin, p_troncons, p_buffer, p_type, p_circuit, p_patrouille, p_connu;
END $f$;
CREATE OR REPLACE FUNCTION prism.passage_troncon(p_circuit integer, p_debut timestamp, p_fin timestamp, p_buffer integer, p_ratio numeric)
RETURNS TABLE(id_troncon integer, nb_passage integer, date_dernier_passage timestamp[]) LANGUAGE sql STABLE AS $$
  SELECT s.id_troncon, s.nb_passage, s.dates_passage
    FROM prism.stats_passages(format('SELECT id, coordonnees AS geom FROM donnees_metier.troncon_circuit WHERE idcircuit = %s', p_circuit), p_debut, p_fin, p_buffer, NULL, p_circuit) s $$;
CREATE OR REPLACE FUNCTION prism.troncon_circuit_stats_district(p_circuit integer, p_debut timestamp, p_fin timestamp, p_buffer integer, p_ratio numeric)
RETURNS TABLE(id_troncon integer, pourcentage integer, date_dernier_passage timestamp, patrouille_id text[], geom_non_parcourue geometry) LANGUAGE sql STABLE AS $$
  SELECT s.id_troncon, s.pourcentage, s.date_dernier_passage, s.patrouille_id, s.geom_non_parcourue
    FROM prism.stats_passages(format('SELECT id, coordonnees AS geom FROM donnees_metier.troncon_circuit WHERE idcircuit = %s', p_circuit), p_debut, p_fin, p_buffer, NULL, p_circuit) s $$;
-- Les mêmes lignes pour chaque circuit du tableau
CREATE OR REPLACE FUNCTION prism.troncon_circuit_stats_district(p_circuits smallint[], p_debut timestamp, p_fin timestamp, p_buffer integer, p_ratio numeric)
RETURNS TABLE(id_troncon integer, pourcentage integer, date_dernier_passage timestamp, patrouille_id text[], geom_non_parcourue geometry) LANGUAGE sql STABLE AS $$
  SELECT s.* FROM unnest(p_circuits) c, prism.troncon_circuit_stats_district(c::integer, p_debut, p_fin, p_buffer, p_ratio) s $$;
CREATE OR REPLACE FUNCTION stats.mise_a_jour_stats_circuit_exploitation_district(p_circuit integer, p_debut timestamp, p_fin timestamp, p_buffer integer, p_ratio numeric)
RETURNS integer LANGUAGE plpgsql AS $$
DECLARE n integer;
BEGIN
  DELETE FROM stats.circuit_exploitation WHERE idtroncon IN (SELECT id FROM donnees_metier.troncon_circuit WHERE idcircuit = p_circuit);
  INSERT INTO stats.circuit_exploitation (idtroncon, pourcentage_parcouru, date_dernier_passage, patrouille_id, geom_non_parcourue, date_maj)
  SELECT s.id_troncon, s.pourcentage, s.date_dernier_passage, s.patrouille_id, s.geom_non_parcourue, now()
    FROM prism.troncon_circuit_stats_district(p_circuit, p_debut, p_fin, p_buffer, p_ratio) s;
  GET DIAGNOSTICS n = ROW_COUNT;
  RETURN n;
END $$;
CREATE OR REPLACE FUNCTION prism.get_stats_schema_routier_exploitation(p_debut timestamp, p_connu boolean, p_condition text, p_buffer integer, p_ratio numeric)
RETURNS TABLE(id_troncon integer, pourcentage integer, date_dernier_passage timestamp, patrouille_id text[], geom_non_parcourue geometry) LANGUAGE sql STABLE AS $$
  SELECT s.id_troncon, s.pourcentage, s.date_dernier_passage, s.patrouille_id, s.geom_non_parcourue
    FROM prism.stats_passages('SELECT oid AS id, coordonnees AS geom FROM donnees_metier.schema_routier' || coalesce(' WHERE ' || p_condition, ''), p_debut, NULL, p_buffer, p_connu => p_connu) s $$;
CREATE OR REPLACE FUNCTION stats.mise_a_jour_stats_schema_routier_exploitation(p_debut timestamp, p_buffer integer, p_ratio numeric)
RETURNS integer LANGUAGE plpgsql AS $$
DECLARE n integer;
BEGIN
  DELETE FROM stats.schema_routier_exploitation;
  INSERT INTO stats.schema_routier_exploitation (idtroncon, pourcentage_parcouru, date_dernier_passage, patrouille_id, geom_non_parcourue, date_maj)
  SELECT s.id_troncon, s.pourcentage, s.date_dernier_passage, s.patrouille_id, s.geom_non_parcourue, now()
    FROM prism.get_stats_schema_routier_exploitation(p_debut, false, NULL, p_buffer, p_ratio) s;
  GET DIAGNOSTICS n = ROW_COUNT;
  DELETE FROM stats.schema_routier_exploitation_historique WHERE date_calcul = date_trunc('day', now());
  INSERT INTO stats.schema_routier_exploitation_historique (idtroncon, date_calcul, pourcentage_parcouru)
  SELECT idtroncon, date_trunc('day', now()), pourcentage_parcouru FROM stats.schema_routier_exploitation;
  RETURN n;
END $$;
CREATE OR REPLACE FUNCTION fauchage.get_stats_schema_fauchage_exploitation(p_debut timestamp, p_condition text, p_buffer integer, p_ratio numeric)
RETURNS TABLE(id_troncon integer, pourcentage integer, longueur_cumulee integer, date_dernier_passage timestamp, patrouille_id text[], geom_non_parcourue geometry) LANGUAGE sql STABLE AS $$
  SELECT s.id_troncon, s.pourcentage, s.longueur_cumulee, s.date_dernier_passage, s.patrouille_id, s.geom_non_parcourue
    FROM prism.stats_passages('SELECT oid AS id, coordonnees AS geom FROM fauchage.schema_fauchage' || coalesce(' WHERE ' || p_condition, ''), p_debut, NULL, p_buffer) s $$;
CREATE OR REPLACE FUNCTION fauchage.get_stats_fauchage(p_debut timestamp, p_fin timestamp, p_condition text, p_buffer integer, p_ratio numeric, p_connu boolean)
RETURNS TABLE(id_troncon integer, pourcentage integer, distance_cumulee_parcourue integer, date_dernier_passage timestamp, patrouille_id text[], geom_non_parcourue geometry) LANGUAGE sql STABLE AS $$
  SELECT s.id_troncon, s.pourcentage, s.longueur_cumulee, s.date_dernier_passage, s.patrouille_id, s.geom_non_parcourue
    FROM prism.stats_passages('SELECT oid AS id, coordonnees AS geom FROM fauchage.schema_fauchage' || coalesce(' WHERE ' || p_condition, ''), p_debut, p_fin, p_buffer, p_connu => p_connu) s $$;
-- Tronçons du schéma de fauchage parcourus par une patrouille : axe et longueur parcourue
CREATE OR REPLACE FUNCTION fauchage.get_stats_fauchage_patrouille(p_patrouille text, p_buffer integer, p_ratio integer)
RETURNS TABLE(id_troncon integer, axe text, longueur integer) LANGUAGE sql STABLE AS $$
  SELECT s.id_troncon, f.axe, s.longueur_cumulee
    FROM prism.stats_passages('SELECT oid AS id, coordonnees AS geom FROM fauchage.schema_fauchage', NULL, NULL, p_buffer, NULL, NULL, p_patrouille) s
    JOIN fauchage.schema_fauchage f ON f.oid = s.id_troncon
   WHERE s.nb_passage > 0 $$;
-- Longueur du tracé d'une patrouille entre deux dates
CREATE OR REPLACE FUNCTION fauchage.calcullongueur(p_patrouille text, p_debut timestamp, p_fin timestamp) RETURNS double precision LANGUAGE sql STABLE AS $$
  SELECT coalesce(ST_Length(ST_MakeLine(coordonnees ORDER BY date_heure_loc)), -1) FROM prism.localisation
   WHERE id_patrouille = p_patrouille AND date_heure_loc BETWEEN p_debut AND p_fin $$;
-- Identifiant du tronçon le plus proche du point (x, y) dans la projection donnée, à moins de p_buffer
CREATE OR REPLACE FUNCTION ig4.getagt360id(p_axe text, p_x double precision, p_y double precision, p_projection integer, p_centre text, p_buffer integer)
RETURNS TABLE(troncon text, id integer) LANGUAGE sql STABLE AS $$
  SELECT t.troncon_id, t.id FROM donnees_metier.troncon_circuit_ext t,
         ST_Transform(ST_SetSRID(ST_MakePoint(p_x, p_y), p_projection), ST_SRID(t.coordonnees)) AS pt
   WHERE (p_axe IS NULL OR t.axe = p_axe) AND (p_centre IS NULL OR t.centre = p_centre) AND ST_DWithin(t.coordonnees, pt, p_buffer)
   ORDER BY ST_Distance(t.coordonnees, pt) LIMIT 1 $$;
-- Statistiques du schéma routier du module métier p_code (sa table stats.schema_routier_<p_code>) pour ses patrouilles
CREATE OR REPLACE FUNCTION stats.get_stats_sr(p_code integer, p_debut timestamp, p_fin timestamp, p_condition text, p_buffer integer, p_ratio numeric, p_connu boolean)
RETURNS TABLE(id_troncon integer, pourcentage integer, date_dernier_passage timestamp, patrouille_id text[], geom_non_parcourue geometry) LANGUAGE sql STABLE AS $$
  SELECT s.id_troncon, s.pourcentage, s.date_dernier_passage, s.patrouille_id, s.geom_non_parcourue
    FROM prism.stats_passages(format('SELECT oid AS id, coordonnees AS geom FROM stats.schema_routier_%s', p_code) || coalesce(' WHERE ' || p_condition, ''), p_debut, p_fin, p_buffer, p_code, p_connu => p_connu) s $$;
-- Données de départ : la zone routière cd00 (celle de prism-conf.xml et prismcentral.properties), ses lignes
-- de configuration, un district VH, un profil et un utilisateur admin / admin. Le mot de passe est rangé comme
-- le code le compare : empreinte SHA-1 hexadécimale de mot de passe + SALT de MetierCommun.hashPassword.
INSERT INTO prism.zoneroutiere (mse, description, type) VALUES ('cd00', 'Zone de démonstration', 0) ON CONFLICT DO NOTHING;
INSERT INTO vh.district (id_district, nom_district) SELECT 1, 'cd00' WHERE NOT EXISTS (SELECT 1 FROM vh.district WHERE id_district = 1);
INSERT INTO prism.configuration (champ, valeur, zone_routiere)
SELECT c.champ, c.valeur, 'cd00' FROM (VALUES
  ('epsg', '32630'), ('zoneUTM', '30'), ('hemisphereUTM', 'N'), ('minVersionEmbarque', '1.0.0'),
  ('minVersionEmbarqueInitialisation', '1.0.0'), ('vitesseMinimumCommentairePosition', '10'), ('validiteTronconVH', '2'),
  ('dureeAnonymisation', '-1')
) AS c(champ, valeur)
WHERE NOT EXISTS (SELECT 1 FROM prism.configuration x WHERE x.champ = c.champ AND x.zone_routiere = 'cd00');
INSERT INTO prism.profil (id, nom, zone, systeme)
SELECT coalesce(nextval(pg_get_serial_sequence('prism.profil', 'id')), (SELECT coalesce(max(id), 0) + 1 FROM prism.profil)), 'Administrateur', 'cd00', 0
WHERE NOT EXISTS (SELECT 1 FROM prism.profil WHERE nom = 'Administrateur' AND zone = 'cd00');
INSERT INTO prism.utilisateur (id_utilisateur, sna, nom, mse, password, type, type_utilisateur, id_district, id_profil, archive, systeme, isadminua, issuperadmin, synchrodate)
SELECT nextval('prism.k_userid'), 'admin', 'Administrateur', 'cd00', 'd11a0866ca2a1d06b9898be5fb2c3a52b6e642a7', 0, 0, 1,
       (SELECT min(id) FROM prism.profil WHERE nom = 'Administrateur' AND zone = 'cd00'), 0, 0, true, true, now()
WHERE NOT EXISTS (SELECT 1 FROM prism.utilisateur WHERE sna = 'admin' AND mse = 'cd00');
-- Types et colonnes que les programmes demandent (rechargeables)
-- outils de 001
-- compared and set as numbers: "m.arret = 0 and m.difficulte = 0", "set difficulte = 1", setInt(arret)
ALTER TABLE prism.mcig ALTER COLUMN arret TYPE integer USING arret::integer;
ALTER TABLE prism.mcig ALTER COLUMN difficulte TYPE integer USING difficulte::integer;
-- "set sens = (case ... then 1 ... then 0 else sens end)", "sens = 0", data.getInt("sens")
ALTER TABLE vh.evenement_vh ALTER COLUMN sens TYPE integer USING sens::integer;
-- MetierFauchage: "... and sens = 0", insert of getSensNumerique() (int)
ALTER TABLE fauchage.carte_fauchage ALTER COLUMN sens TYPE integer USING sens::integer;
-- MetierFauchage updates and deletes sections "where id_troncon = ?" and inserts them without it: the database numbers them
CREATE SEQUENCE IF NOT EXISTS fauchage.carte_fauchage_id_troncon_seq OWNED BY fauchage.carte_fauchage.id_troncon;
ALTER TABLE fauchage.carte_fauchage ALTER COLUMN id_troncon SET DEFAULT nextval('fauchage.carte_fauchage_id_troncon_seq');
UPDATE fauchage.carte_fauchage SET id_troncon = DEFAULT WHERE id_troncon IS NULL;
-- ConfigBDMail.CHAMPS_DESTINATAIRES (destinataires des listes de diffusion, mail des véhicules en difficulté)
ALTER TABLE prism.destinataire_mail ADD COLUMN IF NOT EXISTS prenom_destinataire_mail text;
-- ConfigBDMail.TABLE_FICHIER_PUBLICATION, TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES (EnvoiMessage stores each published
-- PDF, keyed by its file name, with the lists it is sent to: ServiceBDMail.ajouterFichierPublication)
CREATE TABLE IF NOT EXISTS prism.fichier_publication (nom_fichier_publication text PRIMARY KEY, date_fichier_publication timestamp,
  code_type_fichier_publication integer, objet_fichier_publication text, corps_fichier_publication text, zoneroutiere text);
CREATE TABLE IF NOT EXISTS prism.lien_fichier_publication_destinataires (nom_fichier_publication text, id_liste_destinataire_mail integer);
-- (PublicationDAOJDBC.getEvenements/getEvenementsExternes read date_publiee; the row is dated when written)
ALTER TABLE prism.publication_evt ADD COLUMN IF NOT EXISTS date_publiee timestamp DEFAULT now();
ALTER TABLE donnees_externes.publication_evt ADD COLUMN IF NOT EXISTS date_publiee timestamp DEFAULT now();
-- batches de 008
-- VhDAOJDBC binds temperature with setString and publie with setBoolean in every barreau table (RAZ, publication, history)
ALTER TABLE vh.donnees_vh_troncon ALTER COLUMN temperature TYPE text, ALTER COLUMN publie TYPE boolean USING publie::boolean;
ALTER TABLE vh.donnees_vh_troncon_publie ALTER COLUMN temperature TYPE text, ALTER COLUMN publie TYPE boolean USING publie::boolean;
ALTER TABLE vh.donnees_vh_troncon_hist ALTER COLUMN temperature TYPE text;
ALTER TABLE vh.donnees_vh_troncon_publie_hist ALTER COLUMN temperature TYPE text;
ALTER TABLE donnees_externes.donnees_vh_troncon ALTER COLUMN temperature TYPE text, ALTER COLUMN publie TYPE boolean USING publie::boolean;
-- maj_transmis is a bar's server date (BarreauVH.majDateServeur): PrismVHExport and the tablets' "reception barreaux"
-- send the bars changed since their last transfer by it. Only the bar import (ImportDAOJDBC) writes it, as now(); the
-- syncs (VhDAOJDBC), resets and partner imports that change a bar leave it: the database dates each change
CREATE OR REPLACE FUNCTION donnees_metier.troncon_maj_transmis() RETURNS trigger LANGUAGE plpgsql AS $$
BEGIN
  NEW.maj_transmis := now();
  RETURN NEW;
END $$;
CREATE OR REPLACE TRIGGER troncon_maj_transmis BEFORE INSERT OR UPDATE ON donnees_metier.troncon_circuit_ext FOR EACH ROW
  EXECUTE FUNCTION donnees_metier.troncon_maj_transmis();
UPDATE donnees_metier.troncon_circuit_ext SET maj_transmis = now() WHERE maj_transmis IS NULL;
-- rows that PublicationDAOJDBC updates (UPDATE date_publication SET date = now() WHERE champ = ...) and reads
INSERT INTO prism.date_publication (champ, date) SELECT c, NULL FROM unnest(ARRAY['derniere_date_publication',
  'derniere_date_publication_automatique']) c WHERE NOT EXISTS (SELECT 1 FROM prism.date_publication WHERE champ = c);
-- export.partenaire is read with SELECT * (PartenaireDAOJDBC.lirePartenaire): every column it reads
ALTER TABLE export.partenaire ADD COLUMN IF NOT EXISTS libelle text, ADD COLUMN IF NOT EXISTS description text,
  ADD COLUMN IF NOT EXISTS nom_serveur text, ADD COLUMN IF NOT EXISTS port_serveur integer, ADD COLUMN IF NOT EXISTS login text,
  ADD COLUMN IF NOT EXISTS password text, ADD COLUMN IF NOT EXISTS rep_partage text, ADD COLUMN IF NOT EXISTS pattern_name text,
  ADD COLUMN IF NOT EXISTS nb_connexion integer, ADD COLUMN IF NOT EXISTS mode_transfert text, ADD COLUMN IF NOT EXISTS use_proxy integer,
  ADD COLUMN IF NOT EXISTS mode_proxy text, ADD COLUMN IF NOT EXISTS adresse_proxy text, ADD COLUMN IF NOT EXISTS port_proxy text,
  ADD COLUMN IF NOT EXISTS mode_connexion text, ADD COLUMN IF NOT EXISTS rep_archivage text, ADD COLUMN IF NOT EXISTS delai_traitement integer,
  ADD COLUMN IF NOT EXISTS nb_tentative integer, ADD COLUMN IF NOT EXISTS chemin_serveur text,
  ADD COLUMN IF NOT EXISTS ftp_extension_temporaire text, ADD COLUMN IF NOT EXISTS parametres text, ADD COLUMN IF NOT EXISTS rep_reception text,
  ADD COLUMN IF NOT EXISTS pattern_fichier_reception text, ADD COLUMN IF NOT EXISTS type_emission text, ADD COLUMN IF NOT EXISTS email text;
-- ig4 correspondences: IG4DAOJDBC reads them with getString and writes them with setString (keys 'profil', 'mdp', agent,
-- vehicle and centre codes of the partner files)
ALTER TABLE ig4.corres_pref ALTER COLUMN id_prism TYPE text, ALTER COLUMN id_ig4 TYPE text;
ALTER TABLE ig4.corres_utilisateurs ALTER COLUMN id_prism TYPE text, ALTER COLUMN id_ig4 TYPE text, ALTER COLUMN id_service TYPE text;
ALTER TABLE ig4.corres_vehicules ALTER COLUMN id_prism TYPE text, ALTER COLUMN id_ig4 TYPE text, ALTER COLUMN id_service TYPE text;
ALTER TABLE ig4.corres_centres ALTER COLUMN id_prism TYPE text, ALTER COLUMN id_ig4 TYPE text, ALTER COLUMN id_prism_centre TYPE text,
  ALTER COLUMN id_prism_delegation TYPE text;
-- échanges partenaires de 008
-- ReferentielDAOJDBC.getCodeCentre reads prism.centre_rattachement.code (each delegation load logs an error without it)
ALTER TABLE prism.centre_rattachement ADD COLUMN IF NOT EXISTS code text;
-- prism.marque_vehicule.icone_vehicule is an icon number: read with getInt (VehiculeDAOJDBC, ReferentielDAOJDBC),
-- written with setInt (AdminDAOJDBC)
ALTER TABLE prism.marque_vehicule ALTER COLUMN icone_vehicule TYPE integer USING icone_vehicule::integer;
-- application web PRISM (document de l'évènement)
-- document.document (getDocumentEvenement): data is read with getBytes / written with setBytes, synchronisation
-- with getInt / setInt (DocumentDAOJDBC.getDocumentData/getDocument/sauvegarderDocument): bytea and integer, not text.
-- (only while still text, so the file can be loaded again)
DO $$ BEGIN
  IF (SELECT data_type FROM information_schema.columns WHERE table_schema = 'document' AND table_name = 'document' AND column_name = 'data') = 'text' THEN
    ALTER TABLE document.document ALTER COLUMN data TYPE bytea USING convert_to(data, 'UTF8');
  END IF;
END $$;
ALTER TABLE document.document ALTER COLUMN synchronisation TYPE integer USING synchronisation::integer;
-- arrays of text: VehiculeDAOJDBC.miseAJourParametresPatrouille writes prism.patrouille.parametres with
-- setArray(createArrayOf("text", ...)); the patrol readers and ReferentielDAOJDBC.chargerValeursReformulation read them
-- with getArray
ALTER TABLE prism.patrouille ALTER COLUMN parametres TYPE text[] USING parametres::text[];
ALTER TABLE prism.reformulation_champ ALTER COLUMN valeurs TYPE text[] USING valeurs::text[];
