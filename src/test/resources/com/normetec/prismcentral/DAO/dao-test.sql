-- Tables used by the DAO tests (login, event save/read), only if the full schema did not create them.
CREATE SCHEMA IF NOT EXISTS prism;
CREATE SCHEMA IF NOT EXISTS donnees_metier;

CREATE OR REPLACE FUNCTION public.geomfromtext(text, integer) RETURNS geometry
  AS 'SELECT ST_GeomFromText($1, $2)' LANGUAGE sql IMMUTABLE STRICT;

CREATE TABLE IF NOT EXISTS prism.configuration (champ text, valeur text, zone_routiere text, label text,
  entier integer, configurable integer, systeme integer);
CREATE TABLE IF NOT EXISTS prism.profil (id integer PRIMARY KEY, nom text, module_accueil text, zone text,
  systeme integer DEFAULT 0);
CREATE TABLE IF NOT EXISTS prism.profil_action (id_profil integer, id_action integer, parametres text[],
  est_actif boolean DEFAULT true);
CREATE TABLE IF NOT EXISTS prism.utilisateur (id_utilisateur integer PRIMARY KEY, nom text, sna text,
  password text, mse text, archive integer DEFAULT 0, delegation text, centre text, id_profil integer,
  systeme integer DEFAULT 0, mail text, telephone text, connection_type text, admin_fonc integer DEFAULT 0,
  type_utilisateur integer, isadminua boolean DEFAULT false, issuperadmin boolean DEFAULT false);

CREATE TABLE IF NOT EXISTS prism.type_composant (nom text, libelle text);
CREATE TABLE IF NOT EXISTS prism.composant (nom text, libelle text, definition text, type text, parent text,
  restrictions text, defaut text, hauteur integer DEFAULT 0, style integer DEFAULT 0, zone_routiere text);
CREATE TABLE IF NOT EXISTS prism.composants_commun (nom_composant text, indice integer, redefinition text,
  rerestrictions text, nom_onglet text, zone_routiere text, code_module_metier integer);
CREATE TABLE IF NOT EXISTS prism.composants_nature (nom_composant text, code_nature text, indice integer,
  redefinition text, rerestrictions text, nom_onglet text, zone_routiere text);
CREATE TABLE IF NOT EXISTS prism.nature_perso (code text, libelle text, code_categorie text,
  code_module_metier integer, duree integer, indice integer, active text, zone_routiere text);
CREATE TABLE IF NOT EXISTS prism.description_nature_perso (code text, libelle text, indice integer, nature text,
  zone_routiere text);
CREATE TABLE IF NOT EXISTS prism.nature_raccourci (code text, nature text, libelle text, icone text,
  indice integer, zone_routiere text);
CREATE TABLE IF NOT EXISTS donnees_metier.niveau_exploitation (id integer, axe text, prdebut integer,
  abscisseprdebut integer, prfin integer, abscisseprfin integer, niveau text);
CREATE TABLE IF NOT EXISTS donnees_metier.niveau_trafic (axe text, prdebut integer, abscisseprdebut integer,
  prfin integer, abscisseprfin integer, niveau text);
CREATE TABLE IF NOT EXISTS donnees_metier.type_zone_sensible (code_type_zone_sensible integer,
  libelle_type_zone_sensible text);
CREATE TABLE IF NOT EXISTS donnees_metier.zone_sensible (id integer, axe text, departementprdebut text,
  departementprfin text, prdebut integer, abscisseprdebut integer, prfin integer, abscisseprfin integer,
  sens integer, voie text, code_type_zone_sensible integer, description text, vitesse integer, couleur text,
  fk_niveau_service integer, coordonnees geometry, longueur integer, idcircuit integer, zone_routiere text);

CREATE SEQUENCE IF NOT EXISTS prism.k_eventid_seq;
CREATE TABLE IF NOT EXISTS prism.situation (snm text, id_utilisateur integer);
CREATE TABLE IF NOT EXISTS prism.publication_evt (snm text, erf text, nature text, statut text, niveau text,
  coordonnees geometry);
CREATE TABLE IF NOT EXISTS prism.attribut_evenement (k_eventid bigint, champ text, valeur text);
CREATE TABLE IF NOT EXISTS prism.evenement (k_eventid bigint PRIMARY KEY, dob text, snm text, erf text,
  forevent text, inp timestamp, mst timestamp, phr text, sta timestamp, sto timestamp, sur text, vnm bigint,
  datexl01 text, datexl02 text, datexl03 integer, datexl04 integer, datexl05 text, datexl09 integer,
  datexl11 integer, datexl12 integer, datexltv integer, datexlol text, datexlol1 text, datexlot text, lnp text,
  nlq integer, que integer, ari integer, cfi integer, fin text, etat integer, valope integer,
  valopedate timestamp, can text, mcig_id text, source text, positionnement text, envoiauto text,
  coordonnees geometry, positionbretelle integer, evenementserpe integer, mot integer, prdeb text, prfin text,
  distanceprdeb integer, distanceprfin integer, typeevenement integer, sens integer, route text, appel text,
  donneescomplementaires text, listecoordonnees geometry, cei text, district text, commune text,
  commentaireinterne text, departement text, description text, direction text, nature text,
  id_patrouille text, lu integer, id_utilisateur integer, erreur text, photos text[], code_evenement text,
  adresse_debut text, adresse_fin text, programme text, id_createur integer);

CREATE TABLE IF NOT EXISTS prism.circuit (id integer, nom text, delegation text, centre text, type integer,
  zone_routiere text, archive integer DEFAULT 0, systeme integer DEFAULT 0);
CREATE TABLE IF NOT EXISTS prism.point_passage (id_circuit integer, libelle text, rd text, indice integer);
CREATE TABLE IF NOT EXISTS prism.mcig (mcig_id text, id_utilisateur integer, telephone text,
  date_heure_deb timestamp, date_heure_fin timestamp, etat_mcig integer);
CREATE TABLE IF NOT EXISTS prism.patrouille (id text, mcig_id text, debut timestamp, fin timestamp, type integer,
  id_circuit integer, code_vehicule text);

-- data of the tests (zone routiere 'tstdao')
DELETE FROM prism.profil_action WHERE id_profil = 9901;
DELETE FROM prism.profil WHERE id = 9901;
DELETE FROM prism.utilisateur WHERE id_utilisateur = 9901;
DELETE FROM prism.nature_perso WHERE zone_routiere = 'tstdao';
DELETE FROM prism.description_nature_perso WHERE zone_routiere = 'tstdao';
DELETE FROM prism.composants_commun WHERE zone_routiere = 'tstdao';
DELETE FROM prism.composant WHERE nom IN ('localisation', 'description');
DELETE FROM prism.attribut_evenement WHERE k_eventid IN (SELECT k_eventid FROM prism.evenement WHERE departement = 'tstdao');
DELETE FROM prism.evenement WHERE departement = 'tstdao';
DELETE FROM prism.situation WHERE id_utilisateur = 9901;
DELETE FROM prism.patrouille WHERE mcig_id = 'MCTSTDAO';
DELETE FROM prism.mcig WHERE mcig_id = 'MCTSTDAO';
DELETE FROM prism.point_passage WHERE id_circuit = 9901;
DELETE FROM prism.circuit WHERE id = 9901;

INSERT INTO prism.profil (id, nom, module_accueil, zone) VALUES (9901, 'Agent', 'carto', 'tstdao');
INSERT INTO prism.profil_action (id_profil, id_action, parametres, est_actif) VALUES (9901, 101, NULL, 't'), (9901, 102, NULL, 't');
INSERT INTO prism.composant (nom, libelle, definition, type) VALUES
  ('localisation', 'Localisation', '', 'systeme'), ('description', 'Description', '', 'systeme');
INSERT INTO prism.composants_commun (nom_composant, indice, zone_routiere, code_module_metier) VALUES
  ('description', 1, 'tstdao', -1), ('localisation', 2, 'tstdao', -1);
INSERT INTO prism.nature_perso (code, libelle, code_categorie, code_module_metier, duree, indice, active, zone_routiere)
  VALUES ('acc', 'Accident', 'accident', 1, 0, 1, '1', 'tstdao');
INSERT INTO prism.description_nature_perso (code, libelle, indice, nature, zone_routiere)
  VALUES ('acc1', 'Accident materiel', 1, 'acc', 'tstdao');
INSERT INTO prism.circuit (id, nom, delegation, centre, type, zone_routiere) VALUES (9901, 'Circuit Nord', 'D1', 'C1', 0, 'tstdao');
INSERT INTO prism.point_passage (id_circuit, libelle, rd, indice) VALUES (9901, 'Pont B', 'RD2', 1), (9901, 'Col A', 'RD1', 2);
INSERT INTO prism.mcig (mcig_id, id_utilisateur, telephone) VALUES ('MCTSTDAO', 9901, '0600000000');
INSERT INTO prism.patrouille (id, mcig_id, debut, type, id_circuit) VALUES ('990001', 'MCTSTDAO', '2026-01-15 07:05', 0, 9901),
  ('990002', 'MCTSTDAO', '2026-01-15 13:00', 0, 9901), ('990003', 'MCTSTDAO', '2026-01-14 07:00', 0, 9901);

-- referential reads and statistics of the central service (centre 'CDAO', délégation 'DDAO')
DELETE FROM donnees_metier.troncon_centre WHERE centre = 'CDAO';
DELETE FROM prism.astreinte_commune WHERE commune = 'Tstdao';
DELETE FROM donnees_metier.referentiel_centre WHERE type = 'tstdao';
DELETE FROM prism.prism_action WHERE type = 'tstdao';
DELETE FROM prism.categorie_destinataire_mail WHERE nom_categorie_destinataire_mail LIKE 'Tstdao %';
DELETE FROM donnees_metier.schema_routier WHERE centre = 'CDAO';
DELETE FROM fauchage.schema_fauchage_exploitation WHERE idtroncon IN (SELECT oid FROM fauchage.schema_fauchage WHERE centre = 'CDAO');
DELETE FROM fauchage.schema_fauchage WHERE centre = 'CDAO';
DELETE FROM stats.schema_routier_1000 WHERE centre = 'CDAO';
DELETE FROM prism.evenement_tri_liste WHERE code_nature = 'tstdao';
DELETE FROM prism.type_astreinte WHERE libelle LIKE 'Tstdao %';
DELETE FROM prism.localisation WHERE mcig_id = 'MCTSTDAO';
DELETE FROM donnees_metier.troncon_circuit WHERE idcircuit IN (9902, 9903);
DELETE FROM prism.circuit WHERE id IN (9902, 9903);

INSERT INTO donnees_metier.troncon_centre (id, axe, centre, delegation, departementprdebut, prdebut, abscisseprdebut,
  departementprfin, prfin, abscisseprfin, longueur, coordonnees) VALUES
  ('TC1', 'RD9901', 'CDAO', 'DDAO', '01', 1, 0, '01', 2, 0, 1000, ST_GeomFromText('LINESTRING(700000 5200000, 701000 5200000)', 32630)),
  ('TC2', 'RD9902', 'CDAO', 'DDAO', '01', 5, 0, '01', 5, 800, 800, ST_GeomFromText('LINESTRING(700000 5201000, 700800 5201000)', 32630));
INSERT INTO prism.astreinte_commune (commune, libelle, valeur) VALUES ('Tstdao', 'Voirie', '0600000001'), ('Tstdao', 'Eau', '0600000002');
INSERT INTO donnees_metier.referentiel_centre (type, libelle, centre) VALUES ('tstdao', 'Sel', 'CDAO'), ('tstdao', 'Sable', NULL);
INSERT INTO prism.prism_action (type, declencheur, parametre_declencheur, type_declencheur, declenchement,
  parametre_declenchement, type_declenchement, parametres, action) VALUES
  ('tstdao', 'acc1', 'p1', 'description', 'creation', 'p2', 'evenement', 'dest=cei', 'mail'),
  ('tstdao', 'acc1', 'p1', 'description', 'fin', 'p3', 'evenement', 'dest=pc', 'sms');
INSERT INTO prism.categorie_destinataire_mail (id, nom_categorie_destinataire_mail) VALUES (9901, 'Tstdao cei'), (9902, 'Tstdao pc');
INSERT INTO donnees_metier.schema_routier (oid, axe, centre, deptd, plod, absd, deptf, plof, absf, chaussee, type,
  niveau_exploitation, longueur, coordonnees) VALUES
  (99011, 'RD9901', 'CDAO', '01', '1', '0', '01', '2', '0', 'CH1', 'BRETELLE', 'N1', 1000, ST_GeomFromText('LINESTRING(700000 5200000, 701000 5200000)', 32630)),
  (99012, 'RD9902', 'CDAO', '01', '5', '0', '01', '5', '800', 'CH2', 'BRETELLE', 'N2', 800, ST_GeomFromText('LINESTRING(700000 5201000, 700800 5201000)', 32630)),
  (99015, 'RD9903', 'CDAO', '01', '7', '0', '01', '8', '0', 'CH3', 'BRETELLE', 'N1', 1000, ST_GeomFromText('LINESTRING(700000 5202000, 701000 5202000)', 32630)),
  (99016, 'RD9904', 'CDAO', '01', '9', '0', '01', '10', '0', 'CH4', 'BRETELLE', 'N1', 1000, ST_GeomFromText('LINESTRING(700000 5203000, 701000 5203000)', 32630));
INSERT INTO fauchage.schema_fauchage (oid, axe, centre, deptd, plod, absd, deptf, plof, absf, chaussee, niveau_exploitation,
  longueur, coordonnees) SELECT oid + 2, axe, centre, deptd, plod, absd, deptf, plof, absf, chaussee, niveau_exploitation,
  longueur, coordonnees FROM donnees_metier.schema_routier WHERE centre = 'CDAO';
INSERT INTO fauchage.schema_fauchage_exploitation (idtroncon, pourcentage_parcouru, date_maj)
  SELECT oid, 50, now() FROM fauchage.schema_fauchage WHERE centre = 'CDAO';
INSERT INTO stats.schema_routier_1000 (oid, axe, centre, deptd, plod, absd, deptf, plof, absf, niveau_exploitation, longueur,
  coordonnees) SELECT oid + 10, axe, centre, deptd, plod, absd, deptf, plof, absf, niveau_exploitation, longueur, coordonnees
  FROM donnees_metier.schema_routier WHERE centre = 'CDAO';
-- ordre 10 before 2: the sort is numeric
INSERT INTO prism.evenement_tri_liste (id_evenement_tri_liste, code_nature, nom_composant, ordre_tri, sens_tri) VALUES
  (9901, 'tstdao', 'localisation', 2, 1), (9902, 'tstdao', 'description', 10, 0);
INSERT INTO prism.type_astreinte (id, libelle) VALUES (9901, 'Tstdao voirie'), (9902, 'Tstdao eau');
-- two circuits of one tronçon each, patrolled on 2026-03-01 along the first 200 m and 500 m; patrols of module 1000
-- along RD9902 on 2026-03-01 and along RD9903 on 2026-02-20 only; RD9904 never patrolled
INSERT INTO prism.circuit (id, nom, delegation, centre, type, zone_routiere, niveau, archive, systeme) VALUES
  (9902, 'Circuit Est', 'DDAO', 'CDAO', 0, 'tstdao', '2', 0, 0), (9903, 'Circuit Ouest', 'DDAO', 'CDAO', 0, 'tstdao', '30', 0, 0);
INSERT INTO donnees_metier.troncon_circuit (idcircuit, axe, prdebut, abscisseprdebut, prfin, abscisseprfin, obligatoire, indice, coordonnees)
  VALUES (9902, 'RD9901', 1, 0, 2, 0, true, 1, ST_GeomFromText('LINESTRING(700000 5200000, 701000 5200000)', 32630)),
  (9903, 'RD9902', 5, 0, 5, 800, true, 1, ST_GeomFromText('LINESTRING(700000 5201000, 700800 5201000)', 32630));
INSERT INTO prism.patrouille (id, mcig_id, debut, fin, type, id_circuit) VALUES
  ('990004', 'MCTSTDAO', '2026-03-01 08:00', '2026-03-01 10:00', 0, 9902), ('990005', 'MCTSTDAO', '2026-03-01 08:00', '2026-03-01 10:00', 0, 9903),
  ('990006', 'MCTSTDAO', '2026-02-20 08:00', '2026-02-20 10:00', 1000, NULL), ('990007', 'MCTSTDAO', '2026-03-01 11:00', '2026-03-01 12:00', 1000, NULL);
INSERT INTO prism.localisation (id, mcig_id, id_patrouille, date_heure_loc, coordonnees)
  SELECT 'L' || p || '-' || x, 'MCTSTDAO', p::text, d::timestamp + x * interval '1 minute', ST_SetSRID(ST_MakePoint(700000 + x, y), 32630)
    FROM (VALUES (990004, '2026-03-01 08:00', 5200000, 200), (990005, '2026-03-01 08:00', 5201000, 500),
      (990006, '2026-02-20 08:00', 5202000, 300), (990007, '2026-03-01 11:00', 5201000, 300)) v(p, d, y, n), generate_series(0, n, 10) x;
